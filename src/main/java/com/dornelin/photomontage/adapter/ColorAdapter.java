/*
 * Fills a RecyclerView with colour swatches. Each row inflates swatch_item, and binding paints the
 * row's swatch view with the colour parsed from the hex string at that position. GradientAdapter
 * also uses the Holder declared here.
 */
package com.dornelin.photomontage.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.photomontage.R;

import java.util.ArrayList;

/** Colour swatches, one per "#RRGGBB" code. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    private final ArrayList<String> colorHexes;

    public ColorAdapter(ArrayList<String> colorHexes) {
        this.colorHexes = colorHexes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.swatch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as a
        // code without the leading #.
        holder.swatch.setBackgroundColor(Color.parseColor(colorHexes.get(position)));
    }

    @Override
    public int getItemCount() {
        return colorHexes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.view_swatch);
        }
    }
}
