package com.dornelin.photomontage.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item taps for a RecyclerView: each child view gets a click listener that reports the adapter
 * position of the tapped item.
 */
public class RecyclerClickSupport {
    /**
     * addTo finds this instance again through the RecyclerView's tag. Any other setTag on the same
     * RecyclerView makes addTo build a second support with its own attach listener.
     */
    private final RecyclerView recyclerView;
    private ItemClickListener itemClickListener;

    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // While the adapter's data is changing this can be RecyclerView.NO_POSITION, and
                // that value is passed to the listener as it is.
                int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
                itemClickListener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private RecyclerClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This is set on every attach, so both recycled and new rows get it. The listener
                // field is read at tap time, so a later setOnItemClickListener also reaches rows
                // already on screen.
                view.setOnClickListener(childClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * The support for this RecyclerView; a second call gives the first one back, so its listener
     * is replaced rather than doubled.
     */
    public static RecyclerClickSupport addTo(RecyclerView view) {
        Object support = view.getTag();
        return support instanceof RecyclerClickSupport ? (RecyclerClickSupport) support : new RecyclerClickSupport(view);
    }

    public RecyclerClickSupport setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }
}
