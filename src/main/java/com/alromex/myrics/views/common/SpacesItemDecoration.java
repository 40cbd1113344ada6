/*
 * Adds equal spacing around grid cards, with top spacing only on the cells of the first row, and
 * leaves an optional header at position 0 without any offset.
 */
package com.alromex.myrics.views.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
  private int space;
  private int topItemCount;
  private boolean hasHeader;

  public SpacesItemDecoration(int space, int topItemCount, boolean hasHeader) {
    this.space = space;
    this.hasHeader = hasHeader;
    // The header occupies position 0, which pushes the first row along by one. With two columns
    // and a header, positions 1 and 2 get top spacing.
    this.topItemCount = hasHeader ? topItemCount + 1 : topItemCount;
  }

  public SpacesItemDecoration(int space) {
    this(space, 2, false);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Example with space 8 and no header: positions 0 and 1 get 8 on all four sides, while
    // position 2 gets 8 on left, right and bottom.
    int position = parent.getChildLayoutPosition(view);

    if (hasHeader && position == 0) {
      return;
    }

    outRect.left = space;
    outRect.right = space;
    outRect.bottom = space;

    // Only the first row gets top spacing; lower rows rely on the bottom spacing above them
    if (position < topItemCount) {
      outRect.top = space;
    }
  }
}
