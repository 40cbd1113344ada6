/*
 * Shows one tab per genre of a section and channel: an "All" tab first, then one for each genre
 * the server returns, each backed by a GenreTitleApiAdapter that the NovelPagerAdapter uses for
 * its pages. onAttach reads the arguments set by newInstance and seeds both lists with the "All"
 * entry. afterViews either rebuilds the pager from lists already filled or calls getGenres, which
 * appends genres in onNext and attaches the adapter only in onCompleted. The subscription is kept
 * so onDestroyView can cancel the request.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.GenreTitleApiAdapter;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Genre;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.network.CommonService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EFragment(R.layout.fragment_tab_layout)
public class GenreFragment extends BaseFragment {
    @ViewById(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewById(R.id.recycler_view_pager)
    ViewPager viewPager;

    CommonService service;
    NovelPagerAdapter pagerAdapter;
    /**
     * Kept index-aligned with apiAdapters: tab i shows the titles of adapter i.
     */
    ArrayList<String> tabTitles;
    ArrayList<ApiAdapter> apiAdapters;
    private String channel;
    private int sectionId;
    private int viewType;
    private boolean isFinished;
    private Subscription subscription;

    @AfterViews
    public void afterViews() {
        // Reuses the filled lists when an adapter still exists from an earlier view instead of
        // asking the server again.
        if (pagerAdapter != null) {
            pagerAdapter = new NovelPagerAdapter(getChildFragmentManager(), viewType, tabTitles, apiAdapters);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            getGenres();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The lists are recreated on every attach, so the "All" entry always sits at index 0, and
        // pagerAdapter is cleared with them so that afterViews fetches the genres again.
        tabTitles = new ArrayList<>();
        apiAdapters = new ArrayList<>();
        pagerAdapter = null;
        service = RestClient.createService(CommonService.class);

        Bundle bundle = getArguments();
        channel = bundle.getString(TypeConstants.KEY_CHANNEL);
        sectionId = bundle.getInt(TypeConstants.KEY_SECTION);
        viewType = bundle.getInt(TypeConstants.KEY_VIEW_TYPE);
        isFinished = bundle.getBoolean(TypeConstants.KEY_IS_FINISHED);

        tabTitles.add("All");
        apiAdapters.add(new GenreTitleApiAdapter(sectionId, channel, viewType, isFinished));
    }


    public void getGenres() {
        Observable<Result<ArrayList<Genre>>> observable;
        // The challenge channel and the ranking view type query genres without the finished
        // filter; every other case passes isFinished.
        if (channel.equals(TypeConstants.CHANNEL_CHALLENGE) || viewType == TypeConstants.VIEW_TYPE_RANKING) {
            observable = service.genresList(sectionId, channel);
        } else {
            observable = service.genresList(sectionId, channel, isFinished);
        }

        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<ArrayList<Genre>>>() {
                    @Override
                    public void onCompleted() {
                        // Built only after every genre is appended, so the tabs appear once with
                        // the full list.
                        pagerAdapter = new NovelPagerAdapter(getChildFragmentManager(), viewType, tabTitles, apiAdapters);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No adapter is set on error, so the pager stays empty until the view is
                        // created again.
                        NetworkUtils.ErrorHandle(getContext(), e);
                    }

                    @Override
                    public void onNext(Result<ArrayList<Genre>> arrayListResult) {
                        ArrayList<Genre> genreList = arrayListResult.getResult();
                        // Genres follow the server's order after the "All" tab.
                        for (Genre genre : genreList) {
                            tabTitles.add(genre.getName());
                            apiAdapters.add(new GenreTitleApiAdapter(sectionId, channel, viewType, genre.getId(), isFinished));
                        }
                    }
                });
    }

    /**
     * A request still in flight is dropped with the view it would fill; afterViews asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing from a request that has already completed has no effect.
        subscription.unsubscribe();
    }

    /**
     * The argument keys match those read in onAttach.
     */
    public static Fragment newInstance(int sectionId, int viewType, String channel, boolean isFinished) {
        Fragment fragment = GenreFragment_.builder().arg(TypeConstants.KEY_SECTION, sectionId).arg(TypeConstants.KEY_VIEW_TYPE, viewType).arg(TypeConstants.KEY_CHANNEL, channel).arg(TypeConstants.KEY_IS_FINISHED, isFinished).build();
        return fragment;
    }


    /**
     * Defaults to not filtering for finished titles.
     */
    public static Fragment newInstance(int sectionId, int viewType, String channel) {
        return newInstance(sectionId, viewType, channel, false);
    }

}
