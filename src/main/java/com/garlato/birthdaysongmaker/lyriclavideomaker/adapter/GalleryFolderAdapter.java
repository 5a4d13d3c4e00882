/*
 * Binds a list of folders owned by the caller and reports taps as positions only, leaving the
 * caller to look up the folder. The list is kept by reference, so the caller changes it and then
 * notifies this adapter.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.model.GalleryModel;

import java.util.ArrayList;

/**
 * The gallery's folders: name (last path part), picture count and the first picture as thumbnail.
 * A tap hands the folder's position to the callback.
 */
public class GalleryFolderAdapter extends RecyclerView.Adapter<GalleryFolderAdapter.FolderHolder> {

    public interface AdapterCallback {
        void onMethodCallback(int position);
    }

    private ArrayList<GalleryModel> folders;
    private AdapterCallback callback;

    public GalleryFolderAdapter(ArrayList<GalleryModel> folders, AdapterCallback callback) {
        this.folders = folders;
        this.callback = callback;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        GalleryModel folder = folders.get(position);
        // Shows the text after the last slash: a path ending in /DCIM/Camera shows Camera. With no
        // slash, lastIndexOf gives -1, so the whole path shows; a trailing slash shows an empty
        // name.
        holder.tvFolderName.setText(folder.getPath().substring(folder.getPath().lastIndexOf("/") + 1));
        // Shows the stored size, not imageList.size(); the two are set separately.
        holder.tvCount.setText(String.valueOf(folder.getSize()));
        if (!folder.getImageList().isEmpty()) {
            // The folder's first picture is the thumbnail; no load starts for an empty folder.
            Glide.with(holder.ivThumb).load(folder.getImageList().get(0).getPath()).centerCrop().into(holder.ivThumb);
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class FolderHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;
        TextView tvFolderName, tvCount;

        FolderHolder(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
            tvCount = itemView.findViewById(R.id.tvCount);
            // The position is read at tap time. It can be RecyclerView.NO_POSITION (-1) while the
            // row is being removed, and it is passed on unchanged.
            itemView.setOnClickListener(v -> callback.onMethodCallback(getAdapterPosition()));
        }
    }
}
