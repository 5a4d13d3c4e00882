package com.garlato.birthdaysongmaker;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this build: it loads no ad and leaves the
 * banner container as it is.
 */
public class AdmobGeneral {

    private static AdmobGeneral instance;

    public static AdmobGeneral getInstance() {
        if (instance == null) {
            instance = new AdmobGeneral();
        }
        return instance;
    }

    public void loadAdmobbannerWithLoader(Activity activity, LinearLayout banner) {
    }
}
