// Stand-in for design's AppBarLayout: a vertical LinearLayout holding the toolbar; it never
// scrolls away, so it is always expanded.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Nothing to do: the bar is always shown in full here.
     */
    public void setExpanded(boolean expanded) {
    }

    /** The behavior CoordinatorLayout gives an app bar; it does nothing here. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
    }
}
