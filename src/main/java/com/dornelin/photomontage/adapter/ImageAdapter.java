/*
 * Shows album thumbnails. Each row inflates image_item, and Glide loads the file at that
 * position's path into the row's ImageView off the main thread. SuitAdapter also uses the Holder
 * declared here.
 */
package com.dornelin.photomontage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornelin.photomontage.R;

import java.io.File;
import java.util.ArrayList;

/** Album thumbnails: one image per saved file path. */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    /**
     * Passed to Glide.with, which ties the loads to this context's lifecycle.
     */
    private final Context context;
    private final ArrayList<String> imagePaths;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Glide cancels any load still pending for a recycled ImageView before starting this one,
        // so a fast scroll does not show an older row's picture.
        Glide.with(context).load(new File(imagePaths.get(position))).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_item);
        }
    }
}
