/*
 * Shows a week of title lists as pager pages with tabs, one page per weekday from Monday to
 * Sunday. Each page gets a WeekdaysTitleApiAdapter for this section, channel and day, and the
 * pages are created by NovelPagerAdapter. onAttach must run before afterViews, because it creates
 * the lists and reads the arguments that afterViews uses.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.WeekdaysTitleApiAdapter;
import com.alromex.myrics.core.constants.TypeConstants;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_layout)
public class WeekdaysFragment extends BaseFragment {
  @ViewById(R.id.recycler_view_pager) ViewPager viewPager;
  @ViewById(R.id.tab_layout) TabLayout tabLayout;
  NovelPagerAdapter pagerAdapter;
  ArrayList<String> tabTitles;
  ArrayList<ApiAdapter> apiAdapters;
  private final String[] weekdays = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

  private int viewType;
  private String channel;
  private int sectionId;

  @AfterViews
  public void afterViews() {
    // A rebuilt view in the same attachment keeps the existing lists, which prevents a second set
    // of seven days from being appended.
    if (pagerAdapter == null) {
      for (String day: weekdays) {
        apiAdapters.add(new WeekdaysTitleApiAdapter(sectionId, channel, day));
        // Tab titles are the first three letters of the day, for example "monday" becomes "mon".
        tabTitles.add(day.substring(0,3));
      }
    }

    // The adapter is rebuilt on every view, using the child fragment manager so the pages belong
    // to this fragment.
    pagerAdapter = new NovelPagerAdapter(getChildFragmentManager(), viewType, tabTitles, apiAdapters);
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The lists are recreated on each attach and pagerAdapter is cleared with them, so afterViews
    // fills them again.
    tabTitles = new ArrayList<>();
    apiAdapters = new ArrayList<>();
    pagerAdapter = null;

    Bundle bundle = getArguments();
    channel = bundle.getString(TypeConstants.KEY_CHANNEL);
    sectionId = bundle.getInt(TypeConstants.KEY_SECTION);
    viewType = bundle.getInt(TypeConstants.KEY_VIEW_TYPE);
  }

  public static Fragment newInstance(int sectionId, int viewType, String channel) {
    Fragment fragment = WeekdaysFragment_.builder()
        .arg(TypeConstants.KEY_SECTION, sectionId)
        .arg(TypeConstants.KEY_VIEW_TYPE, viewType)
        .arg(TypeConstants.KEY_CHANNEL, channel)
        .build();
    return fragment;
  }
}
