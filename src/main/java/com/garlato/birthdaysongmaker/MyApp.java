package com.garlato.birthdaysongmaker;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application. Holds what the video maker's screens share: the picked picture paths and the
 * chosen video shape.
 */
public class MyApp extends Application {

    private static MyApp instance;

    public ArrayList<String> imageArray = new ArrayList<>();
    public boolean isSquare;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public ArrayList<String> getImageArray() {
        return imageArray;
    }
}
