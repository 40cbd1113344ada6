/*
 * Hosts the episode comment screen: two tabs over a ViewPager, best comments first and then all
 * comments, plus an input field for writing. afterInject builds the tab titles and a matching
 * EpisodeCommentApiAdapter for each tab, and afterViews then hands both lists to
 * CommentPagerAdapter. Writing a comment switches to the second tab and passes the text to that
 * tab's CommentFragment.
 */
package com.alromex.myrics.views.viewer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.CommentApiAdapter;
import com.alromex.myrics.core.common.EpisodeCommentApiAdapter;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.views.common.BaseFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_comment)
public class CommentTabFragment extends BaseFragment {
    public static final String EXTRA_TITLE_ID = "EXTRA_TITLE_ID";
    public static final String EXTRA_EPISODE_ID = "EXTRA_EPISODE_ID";

    @ViewById(R.id.tab_layout)
    TabLayout tabLayout;

    @ViewById(R.id.recycler_view_pager)
    ViewPager viewPager;

    @ViewById(R.id.comment_input_edit_text)
    EditText commentInputEditText;

    @ViewById(R.id.comment_input_button)
    Button commentInputButton;

    CommentPagerAdapter pagerAdapter;
    /**
     * Kept parallel to tabTitles: index 0 is the best list and index 1 is the regular list.
     */
    ArrayList<CommentApiAdapter> apiAdapters;
    ArrayList<String> tabTitles;

    int titleId, episodeId;

    @AfterViews
    public void afterViews() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), tabTitles, apiAdapters);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        commentInputButton.setText(Language.getString("작성"));
    }

    /**
     * AndroidAnnotations runs this before afterViews, so both lists exist when the pager adapter
     * is created. The title and episode ids come from the arguments built by newInstance.
     */
    @AfterInject
    public void afterInject() {
        tabTitles = new ArrayList<>();
        apiAdapters = new ArrayList<>();

        Bundle bundle = getArguments();
        titleId = bundle.getInt(EXTRA_TITLE_ID);
        episodeId = bundle.getInt(EXTRA_EPISODE_ID);

        tabTitles.add(Language.getString("BEST댓글"));
        apiAdapters.add(new EpisodeCommentApiAdapter(titleId, episodeId, true));

        tabTitles.add(Language.getString("댓글"));
        apiAdapters.add(new EpisodeCommentApiAdapter(titleId, episodeId, false));
    }

    @Click(R.id.comment_input_button)
    public void inputComment() {
        String comment = commentInputEditText.getText().toString();
        commentInputEditText.setText(null);
        if (tabLayout.getSelectedTabPosition() == 0) tabLayout.getTabAt(1).select();

        pagerAdapter.getRegisteredFragment(1).addComment(comment);
    }

    /**
     * Used by DetailActivity for the comment_view screen.
     */
    public static Fragment newInstance(int titleId, int episodeId) {
        return CommentTabFragment_.builder()
                .arg(EXTRA_TITLE_ID, titleId)
                .arg(EXTRA_EPISODE_ID, episodeId)
                .build();
    }
}
