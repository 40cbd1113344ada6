package com.alromex.myrics.views.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.alromex.myrics.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Views are found only after onViewCreated, so onAttach and onCreate in the parent must not touch
 * view fields.
 */
public final class NavigationDrawerFragment_ extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so registerOnViewChangedListener attaches this
        // fragment to its own notifier, and the previous one is restored so other components are
        // not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent does not override onCreateView, so this normally falls through to inflating
        // the layout named in @EFragment.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropped before the parent runs so no lookup touches the destroyed hierarchy; bound
        // fields still hold the old views until the next onViewChanged.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bindings happen here, so they run again on every view recreation, and AfterViews
        // rebuilds the menu map each time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NavigationDrawerFragment>
    {

        @Override
        public NavigationDrawerFragment build() {
            // Always creates the subclass, since the base class has no view binding of its own.
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loveStoryExpandableRelativeLayout = ((ExpandableRelativeLayout) hasViews.findViewById(R.id.love_story_expandable_relative_layout));
        coinTextView = ((TextView) hasViews.findViewById(R.id.coin_text_view));
        bestCulturalNovelTextView = ((TextView) hasViews.findViewById(R.id.best_cultural_novel_text_view));
        buyCoinTextView = ((TextView) hasViews.findViewById(R.id.buy_coin_text_view));
        illustTextView = ((TextView) hasViews.findViewById(R.id.illust_text_view));
        rankingCulturalNovelTextView = ((TextView) hasViews.findViewById(R.id.ranking_cultural_novel_text_view));
        logoutTextView = ((TextView) hasViews.findViewById(R.id.logout_text_view));
        myPageTextView = ((TextView) hasViews.findViewById(R.id.my_page_text_view));
        nickNameTextView = ((TextView) hasViews.findViewById(R.id.nick_name_text_view));
        culturalNovelTextView = ((TextView) hasViews.findViewById(R.id.cultural_novel_text_view));
        loveStoryTextView = ((TextView) hasViews.findViewById(R.id.love_story_text_view));
        challengeCulturalNovelTextView = ((TextView) hasViews.findViewById(R.id.challenge_cultural_novel_text_view));
        userInfoLayout = ((RelativeLayout) hasViews.findViewById(R.id.drawer_user_info_layout));
        rankingLoveStoryTextView = ((TextView) hasViews.findViewById(R.id.ranking_love_story_text_view));
        homeTextView = ((TextView) hasViews.findViewById(R.id.home_text_view));
        bestLoveStoryTextView = ((TextView) hasViews.findViewById(R.id.best_love_story_text_view));
        culturalExpandableRelativeLayout = ((ExpandableRelativeLayout) hasViews.findViewById(R.id.cultural_novel_expandable_relative_layout));
        officalCulturalNovelTextView = ((TextView) hasViews.findViewById(R.id.offical_cultural_novel_text_view));
        officalLoveStoryTextView = ((TextView) hasViews.findViewById(R.id.offical_love_story_text_view));
        loginTextView = ((TextView) hasViews.findViewById(R.id.login_text_view));
        noticeTextView = ((TextView) hasViews.findViewById(R.id.notice_text_view));
        challengeLoveStoryTextView = ((TextView) hasViews.findViewById(R.id.challenge_love_story_text_view));
        // Must stay last, as AfterViews reads every field assigned above.
        AfterViews();
    }

}
