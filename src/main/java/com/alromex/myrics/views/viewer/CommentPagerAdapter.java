package com.alromex.myrics.views.viewer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alromex.myrics.core.common.CommentApiAdapter;
import com.alromex.myrics.core.constants.TypeConstants;

import java.util.ArrayList;

/**
 * One CommentFragment per tab; tabTitles and apiAdapters are index-aligned. The fragments standing
 * in the pager are kept so the owner can reach them with getRegisteredFragment.
 */
public class CommentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> tabTitles;
    private ArrayList<CommentApiAdapter> apiAdapters;
    /**
     * Keyed by pager position. instantiateItem fills it again after the manager restores its
     * fragments.
     */
    private SparseArray<CommentFragment> registeredFragments = new SparseArray<>();

    public CommentPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, ArrayList<CommentApiAdapter> apiAdapters) {
        super(fm);
        this.tabTitles = tabTitles;
        this.apiAdapters = apiAdapters;
    }

    @Override
    public Fragment getItem(int position) {
        // The adapter is passed as a Serializable argument. Its listener is transient, so the
        // fragment must set a new one.
        return CommentFragment_.builder().arg(TypeConstants.KEY_API_ADAPTER, apiAdapters.get(position)).build();
    }

    /**
     * Also called for a fragment the manager restored, so the registered one is the one shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CommentFragment fragment = (CommentFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped here so getRegisteredFragment returns null for pages that are no longer in the
        // pager.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // The tab count comes from tabTitles, so apiAdapters must be at least as long.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    /**
     * Null when the page at this position has not been created or was destroyed.
     */
    public CommentFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
