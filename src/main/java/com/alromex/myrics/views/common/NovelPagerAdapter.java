/*
 * Supplies one NovelFragment per pager page, each with the same layout type and its own
 * ApiAdapter. tabTitles and apiAdapters are parallel lists: the page count comes from tabTitles,
 * and position i uses the entry at i in each list.
 */
package com.alromex.myrics.views.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.constants.TypeConstants;

import java.util.ArrayList;

public class NovelPagerAdapter extends FragmentPagerAdapter {
  ArrayList<String> tabTitles;
  ArrayList<ApiAdapter> apiAdapters;
  int viewType;

  NovelPagerAdapter(FragmentManager fm, int viewType, ArrayList<String> tabTitles, ArrayList<ApiAdapter> apiAdapters) {
    super(fm);
    this.viewType = viewType;
    this.tabTitles = tabTitles;
    this.apiAdapters = apiAdapters;
  }

  @Override
  public Fragment getItem(int position) {
    NovelFragment_.FragmentBuilder_ fragmentBuilder_ = NovelFragment_.builder();
    fragmentBuilder_.arg(TypeConstants.KEY_VIEW_TYPE, viewType);
    // NovelFragment casts this value to TitleApiAdapter, so every entry in the list must be one.
    fragmentBuilder_.args().putSerializable(TypeConstants.KEY_API_ADAPTER, apiAdapters.get(position));
    return fragmentBuilder_.build();
  }

  @Override
  public int getCount() {
    return tabTitles.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return tabTitles.get(position);
  }
}
