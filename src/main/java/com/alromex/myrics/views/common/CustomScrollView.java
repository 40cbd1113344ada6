/*
 * ScrollView that passes each scroll offset change to one listener of its own, after the
 * superclass has handled it. With no listener set, it behaves as a plain ScrollView.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll to its own {@link OnScrollChangeListener}.
 */
public class CustomScrollView extends ScrollView {
    private OnScrollChangeListener onScrollChangeListener;

    /**
     * Only the inflation constructor exists, so the view is created from layout XML.
     */
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // The listener is optional; while it is null, scrolls are simply not reported.
        if (onScrollChangeListener != null)
            onScrollChangeListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
