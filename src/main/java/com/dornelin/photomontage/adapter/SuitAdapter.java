/*
 * Lists the suits using ImageAdapter's holder and the image_item layout. Each row shows the
 * drawable whose resource id is at its position.
 */
package com.dornelin.photomontage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.photomontage.R;

import java.util.ArrayList;

/** The suits to choose from, one drawable each. */
public class SuitAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final ArrayList<Integer> suitIds;

    public SuitAdapter(Context context, ArrayList<Integer> suitIds) {
        this.suitIds = suitIds;
    }

    @Override
    public ImageAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageAdapter.Holder holder, int position) {
        // setImageResource decodes the drawable on the main thread, unlike the Glide loads of
        // ImageAdapter, so the list must hold drawable ids rather than file paths.
        holder.image.setImageResource(suitIds.get(position));
    }

    @Override
    public int getItemCount() {
        return suitIds.size();
    }
}
