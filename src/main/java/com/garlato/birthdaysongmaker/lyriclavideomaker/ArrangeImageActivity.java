/*
 * Reorders the picked pictures by moving picture contents between fixed file names, not by
 * reordering a list. updateViews refreshes ImageSelectActivity's scan, then copies and sorts its
 * paths, and the grid binds from that copy. A first tap stores a position in selected, and a
 * second tap renames files through swap. The path list never changes, so anything that reads those
 * files next sees the new order.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.common.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the 8 picked pictures (the zim copies) in zim1..zim8 order. Tapping two pictures swaps
 * them on disk, so zim1..zim8 always follow the order shown. Next opens LyricsActivity.
 */
public class ArrangeImageActivity extends BaseActivity {

    private ImageView back;
    private Button btnNext;
    private RecyclerView rvArrange;
    /**
     * A sorted copy of ImageSelectActivity's file list. Swaps rename files but never edit this
     * list, so position i always names the same file.
     */
    private ArrayList<String> photo = new ArrayList<>();
    private ArrangeAdapter adapter = new ArrangeAdapter();
    /**
     * Position of the first picture of a swap, -1 while none is tapped.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_image);
        initViews();
        updateViews();
        setListeners();
    }

    @Override
    protected void initViews() {
        back = findViewById(R.id.back);
        btnNext = findViewById(R.id.btnNext);
        rvArrange = findViewById(R.id.rvArrange);
        // Three columns, so for example eight pictures lay out in rows of 3, 3 and 2.
        rvArrange.setLayoutManager(new GridLayoutManager(activity, 3));
        rvArrange.setAdapter(adapter);
    }

    @Override
    protected void updateViews() {
        // Assumes the static mActivity is an ImageSelectActivity that still holds photo.
        // getFromSdcard runs first so the list reflects the files as they are now.
        ImageSelectActivity imageSelect = (ImageSelectActivity) ImageSelectActivity.mActivity;
        imageSelect.getFromSdcard();
        photo.clear();
        photo.addAll(imageSelect.photo);
        // getFromSdcard keeps listFiles order; the names sort into zim1..zim8.
        Collections.sort(photo);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListeners() {
        back.setOnClickListener(v -> onBackPressed());
        btnNext.setOnClickListener(v -> startActivity(new Intent(activity, LyricsActivity.class)));
    }

    /**
     * Swaps the pictures held by two zim files through a third name.
     */
    private void swap(int first, int second) {
        // Three renames go through a temporary name, because renaming the second file straight
        // onto the first name would meet a file already there. Tapping the same picture twice
        // passes equal positions: the first file moves to swap.jpg, the second rename finds
        // nothing to move, and the third moves it back, so nothing changes.
        File firstFile = new File(photo.get(first));
        File secondFile = new File(photo.get(second));
        File swapFile = new File(firstFile.getParent(), "swap.jpg");
        firstFile.renameTo(swapFile);
        secondFile.renameTo(firstFile);
        swapFile.renameTo(secondFile);
    }

    private class ArrangeAdapter extends RecyclerView.Adapter<ArrangeAdapter.ArrangeHolder> {

        @NonNull
        @Override
        public ArrangeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ArrangeHolder(LayoutInflater.from(activity).inflate(R.layout.item_folder_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ArrangeHolder holder, int position) {
            // The file names stay while their pictures change, so nothing may come from a cache.
            Glide.with(activity).load(photo.get(position)).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.ivImage);
            holder.ivCheck.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return photo.size();
        }

        class ArrangeHolder extends RecyclerView.ViewHolder {

            ImageView ivImage, ivCheck;

            ArrangeHolder(@NonNull View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.ivImage);
                ivCheck = itemView.findViewById(R.id.ivCheck);
                itemView.setOnClickListener(v -> {
                    // A first tap only records the position; the second tap, on any row, swaps and
                    // clears it.
                    if (selected == -1) {
                        selected = getAdapterPosition();
                    } else {
                        swap(selected, getAdapterPosition());
                        selected = -1;
                    }
                    // Every row is rebound, so the old check mark disappears and both swapped
                    // files are reloaded from disk.
                    notifyDataSetChanged();
                });
            }
        }
    }
}
