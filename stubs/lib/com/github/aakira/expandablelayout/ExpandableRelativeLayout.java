// Stand-in for ExpandableLayout's ExpandableRelativeLayout (com.github.aakira.expandablelayout): a
// RelativeLayout that toggle() shows or hides at once, without the animation.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Collapses (GONE) when expanded (VISIBLE), else expands. */
    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
