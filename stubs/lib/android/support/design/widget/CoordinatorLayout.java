// Stand-in for design's CoordinatorLayout: a vertical LinearLayout (the app bar sits above the
// content); its children get CoordinatorLayout.LayoutParams, whose behavior is not run.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CoordinatorLayout extends LinearLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Nothing to do: children are not moved by their siblings here. */
        public void setBehavior(Behavior<?> behavior) {
        }
    }

    /** How a child reacts to its siblings (scrolling, moving); nothing of it is run here. */
    public abstract static class Behavior<V extends View> {
    }
}
