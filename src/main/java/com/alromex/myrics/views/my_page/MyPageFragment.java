/*
 * Builds a tabbed page: a ViewPager filled by MyPagerAdapter with titles from the my_page string
 * array is linked to a fixed-mode TabLayout, and the tab index given in the arguments is then
 * opened.
 */
package com.alromex.myrics.views.my_page;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.alromex.myrics.R;
import com.alromex.myrics.views.common.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tab_layout)
public class MyPageFragment extends BaseFragment {

    public static final String EXTRA_TAB_POSITION = "EXTRA_TAB_POSITION";

    @ViewById(R.id.tab_layout)
    TabLayout tabLayout;

    @ViewById(R.id.recycler_view_pager)
    ViewPager viewPager;

    MyPagerAdapter adapter;

    @AfterViews
    public void afterViews() {
        // Defaults to the first tab. DetailActivity forwards this value from its own intent
        // extras.
        int tabPosition = getArguments().getInt(EXTRA_TAB_POSITION, 0);

        String[] titles = getResources().getStringArray(R.array.my_page);
        adapter = new MyPagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // Out-of-range indexes are ignored, so with four tabs an index of 5 leaves the first tab
        // selected. setupWithViewPager must run first so that the tabs exist.
        if (tabPosition < tabLayout.getTabCount()) {
            tabLayout.getTabAt(tabPosition).select();
        }
    }
}
