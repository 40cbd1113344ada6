/*
 * Shows one screen inside a single container under a toolbar, choosing it from a string resource
 * id in the intent extras. The same id supplies the toolbar title through Language.getString and
 * selects which fragment to build. Any further extras are forwarded as that fragment's arguments.
 */
package com.alromex.myrics.views.viewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.constants.UrlConstants;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.views.account.LoginFragment_;
import com.alromex.myrics.views.account.SignUpFragment_;
import com.alromex.myrics.views.common.BaseActivity;
import com.alromex.myrics.views.my_page.MyPageFragment;
import com.alromex.myrics.views.my_page.MyPageFragment_;
import com.alromex.myrics.views.my_page.WebViewFragment;
import com.alromex.myrics.views.my_page.WebViewFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_title_detail)
public class DetailActivity extends BaseActivity {
    @ViewById(R.id.title_detail_toolbar)
    Toolbar toolbar;

    @ViewById(R.id.toolbar_title_text_view)
    TextView toolbarTitle;

    @ViewById(R.id.container_frame_layout)
    FrameLayout container;

    @AfterViews
    public void afterViews() {
        Bundle bundle = getIntent().getExtras();
        // The key holds a string resource id such as R.string.login. A value of -1 means none was
        // given, so no fragment is shown and the toolbar title is left unchanged.
        int titleId = bundle.getInt(DetailConstants.TITLE_KEY, -1);

        if (titleId != -1) {
            // The resource's text is passed as the key to Language.getString rather than shown
            // directly.
            toolbarTitle.setText(Language.getString(getString(titleId)));

            Fragment fragment = null;
            switch (titleId) {
                case R.string.login:
                    fragment = LoginFragment_.builder().build(); break;
                case R.string.sign_up:
                    fragment = SignUpFragment_.builder().build(); break;
                case R.string.episode_inventory:
                    // Defaults to vertical when the caller gives no view type.
                    int viewType = bundle.getInt(EpisodeFragment.EXTRA_VIEW_TYPE, EpisodeFragment.TYPE_VERTICAL);
                    Title title = (Title) bundle.getSerializable(EpisodeFragment.EXTRA_TITLE);
                    fragment = EpisodeFragment_.builder()
                            .arg(EpisodeFragment.EXTRA_VIEW_TYPE, viewType)
                            .arg(EpisodeFragment.EXTRA_TITLE, title).build(); break;
                case R.string.my_page:
                    fragment = MyPageFragment_.builder().arg(MyPageFragment.EXTRA_TAB_POSITION, bundle.getInt(MyPageFragment.EXTRA_TAB_POSITION, 0)).build(); break;
                case R.string.notice:
                    // A positive id opens a single notice, so 42 gives NOTICE followed by "/42".
                    // The default of -1, or an id of 0, opens the NOTICE URL unchanged.
                    long detailId = bundle.getLong(DetailConstants.NOTICE_ID_KEY, -1);
                    StringBuilder urlBuilder = new StringBuilder(UrlConstants.NOTICE);
                    if(detailId > 0) urlBuilder.append("/").append(detailId);
                    fragment = WebViewFragment_.builder()
                            .arg(WebViewFragment.EXTRA_URL,  urlBuilder.toString()).build();
                    break;
                case R.string.comment_view:
                    fragment = CommentTabFragment.newInstance(bundle.getInt(CommentTabFragment.EXTRA_TITLE_ID), bundle.getInt(CommentTabFragment.EXTRA_EPISODE_ID));
                    break;
            }

            // replace removes any fragment already in the container, so only the new page remains
            // there.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_frame_layout, fragment)
                    .commit();
        }
    }

    /**
     * The toolbar's back area behaves like the system back button.
     */
    @Click(R.id.title_detail_back_layout)
    public void backPressed() {
        onBackPressed();
    }
}
