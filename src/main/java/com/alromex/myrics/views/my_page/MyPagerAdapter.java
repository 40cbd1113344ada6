/*
 * Supplies the four pages of the my page screen: two web views, the library list from
 * NovelFragment and a coin purchase page. Tab titles come from the array given at construction.
 */
package com.alromex.myrics.views.my_page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alromex.myrics.core.constants.UrlConstants;
import com.alromex.myrics.views.common.NovelFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private final int NUM_ITEM = 4;
    /**
     * Must hold at least NUM_ITEM entries, because getPageTitle indexes it directly by page
     * position.
     */
    private final String[] TITLES;

    public MyPagerAdapter(FragmentManager fm, String[] TITLES) {
        super(fm);
        this.TITLES = TITLES;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position outside 0 to 3 leaves the fragment null. getCount keeps the pager inside that
        // range.
        switch (position) {
            case 0:
                fragment = WebViewFragment_.builder().arg(WebViewFragment.EXTRA_URL, UrlConstants.MY_INFO).build(); break;
            case 1:
                fragment = NovelFragment.myLibraryInstance(); break;
            case 2:
                fragment = WebViewFragment_.builder().arg(WebViewFragment.EXTRA_URL, UrlConstants.COIN_HISTORY).build(); break;
            case 3:
                fragment = BuyCoinFragment_.builder().arg(WebViewFragment.EXTRA_URL, UrlConstants.MY_INFO).build(); break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NUM_ITEM;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
