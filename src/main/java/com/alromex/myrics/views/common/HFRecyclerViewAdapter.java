package com.alromex.myrics.views.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a data list with an optional header row (position 0) and an optional footer row
 * (last position). Subclasses create and bind only the data rows, addressed by data index.
 */
public abstract class HFRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Negative so they never collide with the data item types of subclasses.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected Context mContext;
    protected HFViewHolder.OnItemClickListener onItemClickListener;

    /**
     * Starts empty rather than null, so getItemCount works before setData.
     */
    private List<T> data = new ArrayList<>();
    private View headerView;
    private View footerView;
    private View.OnClickListener footerClickListener;

    public HFRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataItemViewHolder(VH holder, int position);

    /**
     * Called each time the footer row is bound, that is when it is about to come into view.
     */
    public abstract void footerOnVisibleItem();

    /**
     * View type of the data item at the given data index; one type unless overridden.
     */
    public int getDataItemType(int position) {
        // Overrides must not return Integer.MIN_VALUE or Integer.MIN_VALUE + 1, because the header
        // and footer use those types.
        return 0;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The list is kept, not copied, so callers may change it and then call notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        // A null list makes getItemCount throw; pass an empty list instead.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(HFViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Applies to the footers set later.
     */
    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    public void setHeaderView(View headerView) {
        // Passing null removes the header.
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        // The view must not be null; use removeFooter to drop the footer.
        this.footerView = footerView;
        // The listener is read now, so setting it later does not reach this footer.
        footerView.setOnClickListener(footerClickListener);
        notifyDataSetChanged();
    }

    public void removeFooter() {
        // Only the reference is dropped; the old view keeps its click listener.
        footerView = null;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        // e.g. with 3 items, a header and a footer, the footer is at position 4.
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // e.g. 3 items + header + footer = 5 rows.
        return data.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return TYPE_HEADER;
        if (isFooter(position)) return TYPE_FOOTER;
        // With a header, the data index is one less than the position: position 2 is item 1.
        return getDataItemType(position - (hasHeader() ? 1 : 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header and footer holders only wrap the stored views; nothing is bound to them
        // later.
        if (viewType == TYPE_HEADER) return new RecyclerView.ViewHolder(headerView) {};
        if (viewType == TYPE_FOOTER) return new RecyclerView.ViewHolder(footerView) {};
        return onCreateDataItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding.
        if (isHeader(position)) return;
        if (isFooter(position)) {
            // Fires on every bind, including rebinds after notifyDataSetChanged, so the same
            // footer can report more than once.
            footerOnVisibleItem();
            return;
        }
        // The cast holds because every row that is neither header nor footer got its holder from
        // onCreateDataItemViewHolder.
        onBindDataItemViewHolder((VH) holder, position - (hasHeader() ? 1 : 0));
    }
}
