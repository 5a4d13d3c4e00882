/*
 * Plays one video file named by the launching intent and offers to delete it. onCreate reads the
 * path before updateViews starts playback, and only the delete button sets a result before
 * finishing.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.common.BaseActivity;

import java.io.File;

/**
 * Plays the video at "outpath". Delete removes the file and answers RESULT_OK, so the caller
 * reloads its list; back answers nothing.
 */
public class PlayVideoActivity extends BaseActivity {

    private ImageView back;
    private Button btnDelete;
    private VideoView videoView;
    private String outpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        // Must be read before updateViews, which hands it to the VideoView and starts playing at
        // once.
        outpath = getIntent().getStringExtra("outpath");
        initViews();
        updateViews();
        setListeners();
    }

    @Override
    protected void initViews() {
        back = findViewById(R.id.back);
        btnDelete = findViewById(R.id.btnDelete);
        videoView = findViewById(R.id.videoView);
    }

    @Override
    protected void updateViews() {
        videoView.setVideoPath(outpath);
        videoView.start();
    }

    @Override
    protected void setListeners() {
        back.setOnClickListener(v -> onBackPressed());
        btnDelete.setOnClickListener(v -> {
            new File(outpath).delete();
            // Sent after the delete call and before finish, so the caller gets the result once
            // this screen closes.
            setResult(RESULT_OK);
            finish();
        });
    }
}
