/*
 * Shows a list of picture paths owned by the caller and reports removal requests without acting on
 * them. The adapter neither edits the list nor notifies itself, so the callback must remove the
 * entry and refresh.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlato.birthdaysongmaker.R;

import java.util.ArrayList;

/**
 * The strip of picked pictures. The remove icon hands the position and path to the callback.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedHolder> {

    public interface AdapterCallback {
        void onMethodSelectCallback(int position, String path);
    }

    /**
     * Kept by reference; the caller's changes appear after it notifies this adapter.
     */
    private ArrayList<String> paths;
    private AdapterCallback callback;

    public SelectedImageAdapter(ArrayList<String> paths, AdapterCallback callback) {
        this.paths = paths;
        this.callback = callback;
    }

    @NonNull
    @Override
    public SelectedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedHolder holder, int position) {
        Glide.with(holder.ivImage).load(paths.get(position)).centerCrop().into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class SelectedHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;

        SelectedHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            // The listener is on the remove icon alone, not on the whole row.
            itemView.findViewById(R.id.ivRemove).setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Position and path are read at tap time, so the path matches the row even if
                // earlier rows were removed after binding.
                callback.onMethodSelectCallback(position, paths.get(position));
            });
        }
    }
}
