// Stand-in for design's TabLayout: a row of text tabs built from a support-v4 ViewPager's adapter
// (one tab per page, titled by its page title), kept in step with the pager both ways.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {

    /** Tabs share the width equally. */
    public static final int MODE_FIXED = 1;

    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabs.size()) {
                showSelected(tabs.get(position));
            }
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Only MODE_FIXED is used, which the tabs always are. */
    public void setTabMode(int mode) {
    }

    /**
     * Replaces the tabs with one per page of the pager's adapter and follows the pager from now on;
     * call it again after the adapter changes to rebuild the tabs.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // A null pager, or one without an adapter, throws here; the library's TabLayout accepts
        // either and then shows no tabs.
        PagerAdapter adapter = viewPager.getAdapter();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;

        tabs.clear();
        tabStrip.removeAllViews();
        selectedTab = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(this, i, newTabView(adapter.getPageTitle(i)));
            tabs.add(tab);
            tabStrip.addView(tab.view, tabLayoutParams());
        }
        viewPager.addOnPageChangeListener(pageChangeListener);

        int current = viewPager.getCurrentItem();
        if (current >= 0 && current < tabs.size()) {
            showSelected(tabs.get(current));
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab at the index, or null when there is none. */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    /** The selected tab's position, or -1 when no tab is selected. */
    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    private TextView newTabView(CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Tab tab : tabs) {
                    if (tab.view == v) {
                        tab.select();
                    }
                }
            }
        });
        return view;
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    void selectTab(Tab tab) {
        showSelected(tab);
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    private void showSelected(Tab tab) {
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
    }

    public static final class Tab {
        private final TabLayout parent;
        private final int position;
        private final TextView view;

        private Tab(TabLayout parent, int position, TextView view) {
            this.parent = parent;
            this.position = position;
            this.view = view;
        }

        /** Selects this tab and turns the pager to its page. */
        public void select() {
            parent.selectTab(this);
        }
    }
}
