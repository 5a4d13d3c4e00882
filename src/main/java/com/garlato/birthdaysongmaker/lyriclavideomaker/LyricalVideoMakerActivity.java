/*
 * Home screen for the lyrical video maker, with three image buttons: square video, portrait video
 * and my creations. Each tap first stores its index in clickPosition and then checks storage
 * permission. If permission is already granted, the button's action runs at once. Otherwise both
 * storage permissions are requested, and onRequestPermissionsResult reads clickPosition to run the
 * action that was waiting. If any permission is denied, a dialog lets the user ask again or close
 * the screen.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garlato.birthdaysongmaker.AdmobGeneral;
import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.common.BaseActivity;

public class LyricalVideoMakerActivity extends BaseActivity {

    ImageView ivBtnMyCreation, ivBtnSquareVideo, ivBtnPortraitVideo;
    /**
     * Request code sent with every storage request from this screen; onRequestPermissionsResult
     * handles only this code and passes any other code to super.
     */
    private final int REQUEST_PERMISSIONS = 12;
    /**
     * Index of the last button tapped: 0 square, 1 portrait, 2 my creations.
     * onRequestPermissionsResult switches on this value, so it must match the cases there.
     */
    private int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lyrical_video_maker);

        LinearLayout llbanner = findViewById(R.id.admobBanner);
        // The banner is placed inside the admobBanner container from the layout just set, so this
        // must come after setContentView.
        AdmobGeneral.getInstance().loadAdmobbannerWithLoader(this, llbanner);

        ivBtnSquareVideo = findViewById(R.id.ivBtnSquareVideo);
        ivBtnPortraitVideo = findViewById(R.id.ivBtnPortraitVideo);
        ivBtnMyCreation = findViewById(R.id.ivBtnMyCreation);

        ivBtnSquareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check so that, if a request follows, the grant
                // callback knows which action to resume.
                clickPosition = 0;
                if (PermissionUtils.isStoragePermissionsGranted(activity)) {
                    myApp.isSquare = false;
                    startActivity(new Intent(activity, ImageSelectActivity.class));
                } else {
                    // Both write and read are requested together; the result is treated as granted
                    // only if every entry is granted.
                    PermissionUtils.requestPermissions(LyricalVideoMakerActivity.this, REQUEST_PERMISSIONS,
                            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                }
            }
        });

        ivBtnPortraitVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPosition = 1;
                if (PermissionUtils.isStoragePermissionsGranted(activity)) {
                    myApp.isSquare = true;
                    startActivity(new Intent(activity, ImageSelectActivity.class));
                } else {
                    PermissionUtils.requestPermissions(LyricalVideoMakerActivity.this, REQUEST_PERMISSIONS,
                            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                }
            }
        });

        ivBtnMyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPosition = 2;
                if (PermissionUtils.isStoragePermissionsGranted(activity)) {
                    startActivity(new Intent(activity, MyCreationActivity.class));
                } else {
                    PermissionUtils.requestPermissions(LyricalVideoMakerActivity.this, REQUEST_PERMISSIONS,
                            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                }
            }
        });
    }

    /**
     * Left empty; all views and listeners of this screen are set up directly in onCreate.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void updateViews() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Starts true only if there is at least one result, so an empty array (an
                // interrupted request) counts as denied. Each result is then ANDed in, so
                // [GRANTED, DENIED] gives false.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    // Resume the action of the button that asked for the permission
                    switch (clickPosition) {
                        case 0:
                            myApp.isSquare = false;
                            startActivity(new Intent(activity, ImageSelectActivity.class));
                            break;
                        case 1:
                            myApp.isSquare = true;
                            startActivity(new Intent(activity, ImageSelectActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(activity, MyCreationActivity.class));
                            break;
                    }

                } else {
                    // Shown whenever any requested permission was refused, whichever button asked
                    // for it.
                    showDialogPermissionsRequired();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds the denial dialog. OK asks again with the same request code, so the answer returns to
     * onRequestPermissionsResult and can show this dialog again. Exit closes the activity.
     */
    private void showDialogPermissionsRequired() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back or a tap outside can't dismiss it; the user must pick OK or
        // Exit.
        builder.setCancelable(false);
        builder.setMessage("Permission to access storage was denied!\nWe're not able to get your images!\nStorage permission is required to run App.\n\nTo allow access to storage click on OK");
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            PermissionUtils.requestPermissions(LyricalVideoMakerActivity.this, REQUEST_PERMISSIONS,
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        });
        builder.setNegativeButton("Exit", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.create().show();
    }

}
