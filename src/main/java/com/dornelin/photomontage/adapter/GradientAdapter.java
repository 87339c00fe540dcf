/*
 * Lists gradient swatches with the same row layout and holder as ColorAdapter. Binding sets the
 * drawable at each position as the swatch's background, so the gradient fills the whole swatch
 * view.
 */
package com.dornelin.photomontage.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.photomontage.R;

import java.util.ArrayList;

/** Gradient swatches, one per drawable. */
public class GradientAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final ArrayList<Integer> gradientResIds;

    public GradientAdapter(ArrayList<Integer> gradientResIds) {
        this.gradientResIds = gradientResIds;
    }

    @Override
    public ColorAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.swatch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorAdapter.Holder holder, int position) {
        // setBackgroundResource takes a drawable resource id, not a colour value, so the list must
        // hold R.drawable ids.
        holder.swatch.setBackgroundResource(gradientResIds.get(position));
    }

    @Override
    public int getItemCount() {
        return gradientResIds.size();
    }
}
