// Stand-in for recyclerview-v7's RecyclerView: a vertical scroller that shows every item of its
// adapter in order (one per row for LinearLayoutManager, rows by span size for
// GridLayoutManager), with the item decorations' offsets as margins. It does not recycle: every
// change rebuilds all item views.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends ScrollView {

    private static final int NO_POSITION = -1;

    private final LinearLayout content;
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final State state = new State();
    /** The item views shown now, with the holders they were bound through. */
    private final Map<View, ViewHolder> shownHolders = new HashMap<>();
    /** Layout params an item view came with, before margins for decorations were added. */
    private final Map<View, ViewGroup.MarginLayoutParams> ownLayoutParams = new WeakHashMap<>();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        // A null adapter throws here, while the library takes null to empty the list. An adapter
        // set earlier stays registered, so its notifyDataSetChanged still rebuilds this list; the
        // library stops listening to it.
        adapter.recyclerViews.add(this);
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        rebuild();
    }

    /**
     * The adapter position the item view was bound at, or -1 for a view that is not an item shown
     * here.
     */
    public int getChildLayoutPosition(View child) {
        ViewHolder holder = shownHolders.get(child);
        return holder == null ? NO_POSITION : holder.position;
    }

    /**
     * Scrolls, once the list is laid out, so that the item at the position is at the top (as far
     * as the list allows); the item is looked up then, so a rebuild in between does not lose it.
     */
    public void scrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ViewHolder holder : shownHolders.values()) {
                    if (holder.position == position) {
                        scrollTo(0, topInContent(holder.itemView));
                        return;
                    }
                }
            }
        });
    }

    private int topInContent(View view) {
        int top = 0;
        for (View v = view; v != content && v != null; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    /** Drops all item views and creates, binds and places one for each adapter position. */
    void rebuild() {
        for (ViewHolder holder : shownHolders.values()) {
            holder.position = NO_POSITION;
        }
        shownHolders.clear();
        content.removeAllViews();
        // Like the library, nothing is laid out without both an adapter and a layout manager.
        if (adapter == null || layoutManager == null) {
            return;
        }
        GridLayoutManager grid = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        int spanCount = grid == null ? 1 : Math.max(1, grid.getSpanCount());
        LinearLayout row = null;
        int rowSpans = 0;

        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = adapter.createBoundHolder(this, position);
            View view = holder.itemView;
            // The adapter may hand back a view it keeps (a header or footer) that still sits in
            // an earlier row.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            shownHolders.put(view, holder);

            LinearLayout.LayoutParams params = itemLayoutParams(view);
            if (grid == null) {
                content.addView(view, params);
                continue;
            }
            int spans = Math.max(1, Math.min(spanCount, grid.spanSizeOf(position)));
            if (row == null || rowSpans + spans > spanCount) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(spanCount);
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rowSpans = 0;
            }
            params.width = 0;
            params.weight = spans;
            row.addView(view, params);
            rowSpans += spans;
        }
    }

    /** The view's own layout params as LinearLayout params, plus the decorations' offsets. */
    private LinearLayout.LayoutParams itemLayoutParams(View view) {
        ViewGroup.MarginLayoutParams own = ownLayoutParams.get(view);
        if (own == null) {
            // Item views are inflated with this view as parent, which gives them margin params.
            own = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            ownLayoutParams.put(view, own);
        }
        // An item view with no layout params throws here; the library gives such a view default
        // params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(own);
        Rect offsets = new Rect();
        for (ItemDecoration decoration : itemDecorations) {
            offsets.setEmpty();
            decoration.getItemOffsets(offsets, view, this, state);
            params.leftMargin += offsets.left;
            params.topMargin += offsets.top;
            params.rightMargin += offsets.right;
            params.bottomMargin += offsets.bottom;
        }
        return params;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebuilds the item views of every RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.rebuild();
            }
        }

        final VH createBoundHolder(RecyclerView parent, int position) {
            VH holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The adapter position this holder was last bound at, or -1 when it is not shown. */
        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class ItemDecoration {
        /** Space to leave around the item view; none by default. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** Handed to item decorations; carries nothing here. */
    public static class State {
    }

    /** Picks how items are arranged: LinearLayoutManager or GridLayoutManager. */
    public abstract static class LayoutManager {
    }
}
