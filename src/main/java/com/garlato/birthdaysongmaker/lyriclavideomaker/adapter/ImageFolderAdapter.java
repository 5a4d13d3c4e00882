/*
 * Keeps two records of the picks in step: the check flag on each Image, which drives the check
 * mark, and the path list in MyApp shared with other screens. Each tap flips one image, updates
 * MyApp.imageArray to match, rebinds that row and then calls back with the position.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlato.birthdaysongmaker.MyApp;
import com.garlato.birthdaysongmaker.R;
import com.garlato.birthdaysongmaker.lyriclavideomaker.model.Image;

import java.util.ArrayList;

/**
 * The pictures of one folder with their check marks. A tap picks an unchecked picture (its path
 * joins MyApp's imageArray) or drops a checked one, then tells the callback.
 */
public class ImageFolderAdapter extends RecyclerView.Adapter<ImageFolderAdapter.ImageHolder> {

    public interface AdapterCallback {
        void onMethodItemCallback(int position);
    }

    private ArrayList<Image> images;
    private AdapterCallback callback;

    public ImageFolderAdapter(ArrayList<Image> images, AdapterCallback callback) {
        this.images = images;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Glide.with(holder.ivImage).load(images.get(position).getPath()).centerCrop().into(holder.ivImage);
        holder.ivCheck.setVisibility(images.get(position).isCheck() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView ivImage, ivCheck;

        ImageHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                Image image = images.get(position);
                if (image.isCheck()) {
                    image.setCheck(false);
                    // ArrayList.remove(Object) drops only the first entry equal to this path, so a
                    // path present twice would leave one copy behind.
                    MyApp.getInstance().imageArray.remove(image.getPath());
                } else {
                    image.setCheck(true);
                    // Appended at the end, so imageArray lists paths in tap order: picking B then
                    // A gives [..., B, A].
                    MyApp.getInstance().imageArray.add(image.getPath());
                }
                // Only this row is rebound, which is enough because only its check state changed.
                notifyItemChanged(position);
                // Called after both records are updated, so the callback sees the new state.
                callback.onMethodItemCallback(position);
            });
        }
    }
}
