/*
 * Supplies the home pager with three ranking pages, one per channel, each a TopNovelsFragment
 * given that channel's titles from the shared map.
 */
package com.alromex.myrics.views.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Title;

import java.util.ArrayList;
import java.util.Map;

public class TopNovelsPagerAdapter extends FragmentPagerAdapter {

    private static final int NUM_ITMES = 3;
    private Map<String, ArrayList<Title>> titleMap;

    TopNovelsPagerAdapter(FragmentManager fragmentManager, Map<String, ArrayList<Title>> titlesMap) {
        super(fragmentManager);
        titleMap = titlesMap;
    }

    @Override
    public int getCount() {
        return NUM_ITMES;
    }

    @Override
    public Fragment getItem(int position){
        String channel;
        // Positions 0 to 2 map to the official, best and challenge channels; getCount keeps the
        // null default from being reached.
        switch(position){
            case 0: channel = TypeConstants.CHANNEL_OFFICAL; break;
            case 1: channel = TypeConstants.CHANNEL_BEST; break;
            case 2: channel = TypeConstants.CHANNEL_CHALLENGE; break;
            default: return null;
        }
        return TopNovelsFragment.newInstance(channel, titleMap.get(channel));
    }

    @Override
    public float getPageWidth(int position) {
        return 0.7f;
    }
}
