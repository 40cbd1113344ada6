// Stand-in for recyclerview-v7's LinearLayoutManager: tells the RecyclerView stand-in to show its
// items one per row, top to bottom.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
