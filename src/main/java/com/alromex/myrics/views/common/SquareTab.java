/*
 * A row of equal-width tabs, each tied to a fragment, and it tracks which tab is selected. Tabs
 * are inflated into an inner linear layout. A global layout listener on the inflated view splits
 * the measured width evenly among them. Clicking a tab, or calling selectTab, marks that tab
 * selected, clears the others and notifies the listener. addTab and clearTab also call
 * onGlobalLayout directly, so widths follow changes in the tab count.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alromex.myrics.R;

import java.util.ArrayList;
import java.util.List;

public class SquareTab extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
  private Tab selectedTab;
  private LinearLayout tabLinearLayout;
  private LayoutInflater inflater;
  private List<Tab> tabList;
  private OnTabSelectedListener onTabSelectedListener;
  private Context context;
  private View view;

  public SquareTab(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public SquareTab(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public SquareTab(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    this.context = context;
    init();
  }

  private void init() {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent and then attached with addView, so it receives this FrameLayout's
    // default layout params.
    view = inflater.inflate(R.layout.view_square_tab, null);
    addView(view);

    tabLinearLayout = (LinearLayout) view.findViewById(R.id.tab_linear_layout);
    tabList = new ArrayList<>();
    view.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  private Tab createTab(String title, String tag) {
    RelativeLayout tabRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.view_tab, null);

    TextView textView = (TextView) tabRelativeLayout.findViewById(R.id.title_text_view);
    textView.setText(title);

    Tab tab = new Tab(title, tag, tabRelativeLayout);
    // The Tab is stored as the view's tag so onClick can recover it from the clicked view.
    tabRelativeLayout.setTag(tab);
    tabRelativeLayout.setOnClickListener(this);
    tabLinearLayout.addView(tabRelativeLayout);

    return tab;
  }

  @Override
  public void onGlobalLayout() {
    if (tabList.size() != 0) {
      float width = view.getMeasuredWidth();
      // Integer division drops the remainder: 1000 pixels over 3 tabs gives each tab 333 pixels
      // and leaves 1 pixel unused. Before the first measure the width is 0, so tabs start at width
      // 0 until a real layout pass.
      int eachWidth = (int) width / tabList.size();
      for (Tab tab : tabList) {
        ViewGroup.LayoutParams params = tab.getView().getLayoutParams();
        // Skips unchanged tabs: setLayoutParams asks for a new layout, which would call this again.
        if (params.width == eachWidth && params.height == ViewGroup.LayoutParams.MATCH_PARENT) continue;
        params.width = eachWidth;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tab.getView().setLayoutParams(params);
      }
    }
  }

  public void addTab(String title, String tag, Fragment fragment) {
    Tab tab = createTab(title, tag);
    tab.setFragment(fragment);
    tabList.add(tab);

    // The first tab added becomes selected without notifying the listener; later tabs start
    // unselected.
    if (tabList.size() == 1) {
      tab.getView().setSelected(true);
      selectedTab = tab;
    }

    onGlobalLayout();
  }

  public Fragment getSelectedFragment() {
    return selectedTab.getFragment();
  }

  /**
   * With the list empty, the onGlobalLayout call here has nothing to resize.
   */
  public void clearTab() {
    tabLinearLayout.removeAllViews();
    tabList.clear();
    onGlobalLayout();
  }

  public void selectTab(String tag) {
    for (Tab tab: tabList) {
      if (!tag.equals(tab.getTag())) continue;
      // Selecting the tab that is already selected returns early, so the listener does not fire
      // again.
      if (selectedTab != null && selectedTab == tab) return;

      // If no tab has the given tag, the loop ends without changing selectedTab, and the current
      // tab is marked selected again and reported to the listener.
      selectedTab = tab;
      break;
    }

    selectedTab.getView().setSelected(true);
    for (Tab tab: tabList) {
      if (tab == selectedTab) continue;

      tab.getView().setSelected(false);
    }

    if (onTabSelectedListener != null) {
      onTabSelectedListener.onTabSelected(selectedTab.getTitle(), selectedTab.getTag());
    }
  }

  @Override
  public void onClick(View view) {
    selectTab(((Tab) view.getTag()).getTag());
  }

  public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
    this.onTabSelectedListener = onTabSelectedListener;
  }

  /**
   * Holds a tab's title, its lookup tag, the view in the row and the fragment shown while the tab
   * is selected.
   */
  private class Tab {
    private String title;
    private String tag;
    private View view;
    private Fragment fragment;

    public Tab(String title, String tag, View view) {
      this.title = title;
      this.tag = tag;
      this.view = view;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getTag() {
      return tag;
    }

    public void setTag(String tag) {
      this.tag = tag;
    }

    public View getView() {
      return view;
    }

    public void setView(View view) {
      this.view = view;
    }

    public Fragment getFragment() { return fragment; };

    public void setFragment(Fragment fragment) { this.fragment = fragment; };
  }

  /**
   * Receives the title and tag of the tab just selected.
   */
  public interface OnTabSelectedListener {
    void onTabSelected(String title, String tag);
  }
}
