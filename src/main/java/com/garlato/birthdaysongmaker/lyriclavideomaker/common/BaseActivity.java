package com.garlato.birthdaysongmaker.lyriclavideomaker.common;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garlato.birthdaysongmaker.MyApp;

/**
 * Base of the video maker's screens: gives them activity and myApp before their own onCreate
 * code runs, and the three steps each screen sets itself up with.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Activity activity;
    protected MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        myApp = MyApp.getInstance();
    }

    protected abstract void initViews();

    protected abstract void setListeners();

    protected abstract void updateViews();
}
