/*
 * Lists the saved videos in the Video folder under the app's folder in external storage, newest
 * first, as thumbnails in a RecyclerView. Each listing rebuilds the path list from disk and
 * deletes any file whose name contains "temp" instead of showing it. Tapping a thumbnail opens
 * PlayVideoActivity with that path, expecting a result. A RESULT_OK reply rescans the folder, so
 * changes made there show up on return.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyCreationActivity extends BaseActivity {

    private ImageView back;
    private TextView title, tvError;
    private RecyclerView rvVideo;
    private VideoAdapter videoAdapter;
    /**
     * Absolute paths that the adapter reads directly by position; getFromSdcard refills it before
     * attaching the adapter.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private File[] listFile = null;

    /**
     * Request code for opening a video; only a RESULT_OK reply with this code triggers a rescan.
     */
    private static final int REQUEST_DELETE = 654;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        initViews();
        updateViews();
        setListeners();

        // Runs after initViews, because setLayout changes back, which initViews binds.
        setLayout();
        getFromSdcard();
    }

    public void setLayout() {

        int w, h, ml;
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        // Scaled against 1080x1920; on 1440x2560, w = 70*1440/1080 = 93, h = 70*2560/1920 = 93, ml
        // = 40*1440/1080 = 53.
        w = (70 * w) / 1080;
        h = (70 * h) / 1920;
        ml = getResources().getDisplayMetrics().widthPixels;
        ml = (40 * ml) / 1080;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(ml, 0, 0, 0);
        back.setLayoutParams(lp);

    }

    /**
     * Rebuilds photos from disk on every call. If the folder does not exist or can't be read, the
     * list stays empty and tvError is shown.
     */
    public void getFromSdcard() {
        photos.clear();
        // The folder is named from the app_name string resource, so renaming the app changes where
        // videos are looked for.
        File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name) + "/Video");

        if (file.isDirectory()) {
            listFile = file.listFiles();
            // listFiles gives null when the folder can't be read: then nothing is listed.
            if (listFile == null) {
                listFile = new File[0];
            }
            // Newest videos first
            Arrays.sort(listFile, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    // Compares lastModified in descending order. Arrays.sort on objects is stable,
                    // so files with equal times keep their listFiles order.
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            for (int i = 0; i < listFile.length; i++) {

                // Matches "temp" anywhere in the name, so a file such as "mytemplate.mp4" is
                // deleted too. A file whose delete fails is still left out of the list.
                if (listFile[i].getName().contains("temp")) {
                    listFile[i].delete();
                } else {
                    photos.add(listFile[i].getAbsolutePath());
                }
            }
        }

        // A new adapter is made on every scan, so the list is redrawn from the top.
        videoAdapter = new VideoAdapter();
        rvVideo.setLayoutManager(new LinearLayoutManager(activity));
        rvVideo.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();

        // The empty message depends only on the final list, so a folder holding only "temp" files
        // also shows it.
        if (photos.size() == 0) {
            tvError.setVisibility(View.VISIBLE);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        back.setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void initViews() {
        tvError = findViewById(R.id.tvError);
        rvVideo = findViewById(R.id.rvVideo);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("My Creations");
    }

    @Override
    protected void updateViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or other result leaves the current list untouched.
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            getFromSdcard();
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int AD_DISPLAY_FREQUENCY = 5;
        private static final int AD_TYPE = 1;
        private static final int POST_TYPE = 0;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_my_video, parent, false);
            return new VideoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoHolder videoHolder = (VideoHolder) holder;
            // Glide loads a still image from the video file at this path, center-cropped into the
            // thumbnail.
            Glide.with(activity).load(photos.get(position))
                    .centerCrop().into(videoHolder.ivThumb);
        }


        @Override
        public int getItemCount() {
            return photos.size();
        }

        class VideoHolder extends RecyclerView.ViewHolder {

            ImageView ivThumb;

            VideoHolder(@NonNull View itemView) {
                super(itemView);
                ivThumb = itemView.findViewById(R.id.ivThumb);
                // The position is read when the tap happens, so it points at the current entry
                // even after the list has been rebuilt.
                itemView.setOnClickListener(view -> {
                    // Started for a result with REQUEST_DELETE, so onActivityResult can rescan
                    // when the player screen returns RESULT_OK.
                    startActivityForResult(new Intent(activity, PlayVideoActivity.class).
                            putExtra("outpath", photos.get(getAdapterPosition())), REQUEST_DELETE);
                });
            }
        }
    }


}
