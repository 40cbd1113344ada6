/*
 * The whole item view reports clicks to the listener, with the position lowered by one when the
 * list has a header row, so that it indexes the data rather than the adapter rows.
 */
package com.alromex.myrics.views.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link HFRecyclerViewAdapter}의 ViewHolder class, getLayoutPosition() 메서드를 이용해 자신이
 * 클릭되었을 때 DataItem의 List에서 자신의 position을 가져올 수 있다.
 */
public class HFViewHolder extends RecyclerView.ViewHolder {

    private OnItemClickListener clickListener;
    /**
     * Stays false when the one-argument constructor is used, so positions are reported unchanged.
     */
    private boolean hasHeader;

    public HFViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getLayoutPosition();
                if (hasHeader)
                    position--;
                // A listener must be set before the first click, or this throws a
                // NullPointerException.
                clickListener.onItemClick(v , position);
            }
        });

    }

    public HFViewHolder(View itemView, boolean hasHeader) {
        this(itemView);
        this.hasHeader = hasHeader;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
