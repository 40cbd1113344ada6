/*
 * Shows one episode of a title in a WebView held inside a custom scroll view, fetching it by title
 * id and episode id through the network service. afterViews reads the title and first episode id
 * from the intent and starts getEpisode. The fetched result either binds the episode or sends the
 * user to login or a purchase dialog. bindEpisode then fills the header, footer and navigation
 * arrows and calls loadContents. Reader colour and font size are kept in preferences and applied
 * by splicing a CSS block into the episode's HTML head before loading it. Touch and scroll
 * callbacks share the menuShowing, touchDown and scrollEnd flags to decide when the top and bottom
 * menus slide in or out.
 */
package com.alromex.myrics.views.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.common.ViewerOptionPrefs_;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.model.Episode;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BaseActivity;
import com.alromex.myrics.views.common.BuyEpisodeDialogFragment;
import com.alromex.myrics.views.common.CustomScrollView;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the touch listener on both the scroll view and the WebView, and as the scroll
 * listener on the scroll view, so tap and scroll handling both go through this one object.
 */
@EActivity(R.layout.activity_episode_view)
public class EpisodeViewActivity extends BaseActivity implements View.OnTouchListener,
        CustomScrollView.OnScrollChangeListener {

    /**
     * Intent key for the serialized Title; title must be set before getEpisode runs, since every
     * request and every bind reads its id or name.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Reuses the comment fragment's key, so the same extra name carries the episode id for both
     * screens.
     */
    public static final String EXTRA_EPISODE_ID = CommentTabFragment.EXTRA_EPISODE_ID;

    private static final String SCRIPT_SET_FONT_SIZE = "document.getElementById('content-div').style.fontSize = '%dpx';" + "document.getElementById('content-div').style.lineHeight = '%dpx';";
    private static final String SCRIPT_FONT_SIZE_PLUS = "if(fontSizeLevel < 5){" + "fontSizeLevel++;" + "document.getElementById('content-div').style.fontSize = (fontSize + fontSizeLevel * 2) + 'px';" + "document.getElementById('content-div').style.lineHeight = (lineHeight + fontSizeLevel) + 'px';" + "}";
    private static final String SCRIPT_FONT_SIZE_MINUS = "if(fontSizeLevel > 0){" + "fontSizeLevel--;" + "document.getElementById('content-div').style.fontSize = (fontSize + fontSizeLevel * 2) + 'px';" + "document.getElementById('content-div').style.lineHeight = (lineHeight + fontSizeLevel) + 'px';" + "}";
    private static final String SCRIPT_FONT_SIZE_SET = "document.getElementById('content-div').style.fontSize = (fontSize + fontSizeLevel * 2) + 'px';" + "document.getElementById('content-div').style.lineHeight = (lineHeight + fontSizeLevel) + 'px';";
    private static final String SCRIPT_COLORSET_ARR[] = {
            "document.getElementById('content-div').style.color = 'rgb(68, 68, 68)';" + "document.getElementById('content-div').style.backgroundColor = 'rgb(255, 255, 255)';",
            "document.getElementById('content-div').style.color = 'rgb(68, 68, 68)';" + "document.getElementById('content-div').style.backgroundColor = 'rgb(203, 159, 106)';",
            "document.getElementById('content-div').style.color = 'rgb(255, 255, 255)';" + "document.getElementById('content-div').style.backgroundColor = 'rgb(119, 119, 119)';",
            "document.getElementById('content-div').style.color = 'rgb(255, 255, 255)';" + "document.getElementById('content-div').style.backgroundColor = 'rgb(68, 68, 68)';",
    };
    /**
     * Text and background colour pairs, chosen by the colorIdx preference in getViewerStyle; the
     * four entries match the indices 0 to 3 stored by the four colour buttons.
     */
    private static final String STYLE_COLORSET_ARR[] = {
            "color:#444444;" + "background-color:#ffffff;",
            "color:#444444;" + "background-color:#cb9f6a;",
            "color:#ffffff;" + "background-color:#777777;",
            "color:#ffffff;" + "background-color:#444444;",
    };

    @ViewById(R.id.prev_episode_image_view)
    ImageView prevEpisodeImageView;
    @ViewById(R.id.next_episode_image_view)
    ImageView nextEpisodeImageView;
    @ViewById(R.id.title_name_text_view)
    TextView titleNameTextView;
    @ViewById(R.id.episode_name_text_view)
    TextView episodeNameTextView;
    @ViewById(R.id.content_scroll_view)
    CustomScrollView contentScrollView;

    @ViewById(R.id.top_menu_linear_layout)
    LinearLayout topMenuLinearLayout;
    @ViewById(R.id.bottom_menu_linear_layout)
    LinearLayout bottomMenuLinearLayout;
    @ViewById(R.id.view_option_text_view)
    TextView viewOptionTextView;
    @ViewById(R.id.option_linear_layout)
    LinearLayout optionLinearLayout;
    @ViewById(R.id.text_size_text_view)
    TextView textSizeTextView;
    @ViewById(R.id.writers_say)
    TextView writersSay;
    @ViewById(R.id.writer_comment_text_view)
    TextView writerCommentTextView;
    @ViewById(R.id.episode_like_text_view)
    TextView episodeLikeTextView;
    @ViewById(R.id.episode_comment_text_view)
    TextView episodeCommentTextView;
    @ViewById(R.id.episode_comment_layout)
    LinearLayout episodeCommentLayout;


    /**
     * True while the top and bottom menus are shown or sliding in; flipped by a short tap and
     * forced true at either end of the scroll.
     */
    boolean menuShowing;
    /**
     * Set on ACTION_DOWN so that only an ACTION_UP following a press is treated as the end of a
     * gesture.
     */
    boolean touchDown;
    /**
     * True while the scroll view sits at its top or within 50 pixels of its bottom; taps then
     * leave the menus alone.
     */
    boolean scrollEnd;
    /**
     * Where the last ACTION_DOWN happened, compared with the release point to tell a tap from a
     * drag.
     */
    float prevX;
    float prevY;
    /**
     * Tap tolerance of 44 dp converted to pixels in afterViews from the display density.
     */
    float radius;

    @ViewById(R.id.content_web_view)
    WebView contentWebView;

    /**
     * Holds colorIdx (0 to 3) and fontSize (0 to 5); both read as 0 when unset because they are
     * read with getOr(0).
     */
    @Pref
    ViewerOptionPrefs_ viewerOptionPrefs;

    Title title;

    Episode episode;

    @SuppressLint("NewApi")
    @AfterViews
    public void afterViews() {
        // The extras must hold the title; getInt returns 0 if the episode id extra is missing.
        Bundle bundle = getIntent().getExtras();
        title = (Title) bundle.getSerializable(EXTRA_TITLE);
        int episodeId = bundle.getInt(EXTRA_EPISODE_ID);
        // Only starts the request; its result arrives on the main thread after this method has
        // returned and the views below are wired.
        getEpisode(episodeId);

        // Converts 44 dp to pixels; at a density of 2 this gives 88 px, the tap radius used in
        // onTouch.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setFocusable(false);
        contentScrollView.setOnScrollChangeListener(this);
        contentScrollView.setOnTouchListener(this);
        // The WebView gets the same listener so touches over the text are also seen by onTouch.
        contentWebView.setOnTouchListener(this);
        contentWebView.setWebViewClient(new ViewerWebClient());

        optionLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the options panel keeps it from falling through to the
                // content below it.
                return true;
            }
        });

        // Labels are looked up through Language.getString by their Korean keys rather than set
        // from resources.
        viewOptionTextView.setText(Language.getString("보기설정"));
        textSizeTextView.setText(Language.getString("글자크기"));
        writersSay.setText(Language.getString("작가의 말"));

    }


    @Click(R.id.view_option_text_view)
    public void onViewOptionClick() {
        optionLinearLayout.setVisibility(View.VISIBLE);
    }

    @Click(R.id.color_set1)
    public void onColorSet1Selected() {
        // Persists the choice, then rebuilds the page so the new colour pair is spliced into the
        // HTML; loadContents reads the episode's content, so an episode must already be bound.
        viewerOptionPrefs.edit().colorIdx().put(0).apply();
        loadContents();
    }

    @Click(R.id.color_set2)
    public void onColorSet2Selected() {
        viewerOptionPrefs.edit().colorIdx().put(1).apply();
        loadContents();
    }

    @Click(R.id.color_set3)
    public void onColorSet3Selected() {
        viewerOptionPrefs.edit().colorIdx().put(2).apply();
        loadContents();
    }

    @Click(R.id.color_set4)
    public void onColorSet4Selected() {
        viewerOptionPrefs.edit().colorIdx().put(3).apply();
        loadContents();
    }

    @Click(R.id.text_size_plus_text_view)
    public void onTextSizePlusClick() {
        // Steps the level by one and clamps at 5; at level 5 the page gets 22 px text with a 30 px
        // line height (see getViewerStyle).
        int fontSize = viewerOptionPrefs.fontSize().get() + 1;
        if (fontSize > 5)
            fontSize = 5;
        viewerOptionPrefs.edit().fontSize().put(fontSize).apply();
        loadContents();
    }

    @Click(R.id.text_size_minus_text_view)
    public void onTextSizeMinusClick() {
        // Clamps at 0, the smallest level, which gives 12 px text and a 25 px line height.
        int fontSize = viewerOptionPrefs.fontSize().get() - 1;
        if (fontSize < 0)
            fontSize = 0;
        viewerOptionPrefs.edit().fontSize().put(fontSize).apply();
        loadContents();
    }

    @Click(R.id.next_episode_image_view)
    public void clickNextEpisode() {
        // An id of 0 marks the last episode, so no request is made; nor is one before an episode
        // is shown, when the first request failed or asked for login or a purchase.
        if (episode != null && episode.getNextId() != 0)
            getEpisode(episode.getNextId());
    }

    @Click(R.id.prev_episode_image_view)
    public void clickPrevEpisode() {
        // Same rule as the next arrow: an id of 0 means there is no previous episode.
        if (episode != null && episode.getPrevId() != 0)
            getEpisode(episode.getPrevId());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("test","touch" + event.getAction());
        // A release only counts when a press was seen first; the options panel is closed on any
        // such release.
        if (isTouchDown() && event.getAction() == MotionEvent.ACTION_UP) {
            optionLinearLayout.setVisibility(View.GONE);
            setTouchDown(false);
            float x = event.getX();
            float y = event.getY();
            Log.d("test", prevX + " " + prevY);
            Log.d("test2", x + " " + y);
            // Compares squared distances to avoid a square root: with a radius of 88 px, moving 30
            // px across and 40 px down gives 2500, below 7744, so it counts as a tap and toggles
            // the menus.
            if ((x - prevX) * (x - prevX) + (y - prevY) * (y - prevY) < radius * radius) {
                if (!isScrollEnd())
                    setMenuShowing(!isMenuShowing());
            } else {
                // A drag hides the menus, except at the top or bottom of the scroll where they
                // stay shown.
                if (!isScrollEnd())
                    setMenuShowing(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN){
            setTouchDown(true);
            prevX = event.getX();
            prevY = event.getY();
        }
        // Returning false leaves the event unconsumed so the scroll view can still scroll and the
        // WebView still receives touches.
        return false;
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        // The last child is the scrolled content; diff is how far its bottom lies below the
        // visible bottom edge. For example, bottom 5000, height 1000 and scrollY 3960 give 40,
        // which counts as the end.
        View view = contentScrollView.getChildAt(contentScrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (contentScrollView.getHeight() + contentScrollView.getScrollY()));
        boolean check = false;
        // if diff is below 50, then the bottom has been reached
        if (diff < 50) {
            Log.d("test", "endScroll");
            setScrollEnd(true);
            setMenuShowing(true);
            check = true;
        }
        // Reaching the top also counts as an end, so the menus are shown at both ends and taps
        // stop toggling them there.
        if(scrollY == 0) {
            Log.d("test", "topScroll");
            setScrollEnd(true);
            setMenuShowing(true);
            check = true;
        }
        // Only clears the flag when neither end is reached; the menus are not hidden here, a later
        // drag does that.
        if(!check) {
            setScrollEnd(false);
        }
    }

    public void getEpisode(int episodeId) {
        // Built with the episode interceptor from NetworkUtils, unlike the like request, which
        // uses a plain service.
        NovelService service = RestClient.createService(NovelService.class, NetworkUtils.getEpisodeInterceptor(this));
        showProgressDialog();
        // Network work runs on the io scheduler and the observer on the main thread, so views may
        // be updated in onNext and onError.
        service.episode(title.getId(), episodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Episode>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The progress dialog shown above is closed on error as well as on
                        // success.
                        NetworkUtils.ErrorHandle(EpisodeViewActivity.this, e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Result<Episode> episodeResult) {
                        dismissProgressDialog();
                        // Branch order matters: an opened episode is bound even for a guest; a
                        // closed one checks the session first, and a logged-in user is offered a
                        // purchase only when the episode is neither limited nor owned; anything
                        // else is bound as received.
                        Episode tmpEpisode = episodeResult.getResult();
                        if (tmpEpisode.isOpened()) {                       // 일반적인 경우
                            episode = tmpEpisode;
                            bindEpisode();
                        } else if (Session.getUser() == null) {                  // 에피소드가 제한.
                            LoginWebActivity_.intent(EpisodeViewActivity.this).start();
                        } else if (!tmpEpisode.isLimited() && !tmpEpisode.isOwned()) { // 로그인은 되어 있을 때.
                            BuyEpisodeDialogFragment.showDialog(getSupportFragmentManager(), tmpEpisode, title.getId(), new BuyEpisodeDialogFragment.OnBuyEpisodeListener() {
                                @Override
                                public void OnBuyCompleted(Episode episode) {
                                    // The purchased episode is stored and marked owned, then
                                    // fetched again by its id so the opened content comes from the
                                    // server.
                                    EpisodeViewActivity.this.episode = episode;
                                    episode.setOwned(true);
                                    getEpisode(episode.getId());
                                }
                            });
                        } else {
                            episode = tmpEpisode;
                            bindEpisode();
                        }
                    }
                });
    }

    /**
     * Needs both title and episode set; it is only called from onNext right after episode is
     * assigned.
     */
    public void bindEpisode() {
        titleNameTextView.setText(title.getName());
        episodeNameTextView.setText(episode.getName());
        writerCommentTextView.setText(episode.getWriterComment());
        episodeLikeTextView.setText(String.format("%d", episode.getLikeCount()));
        episodeCommentTextView.setText(String.format("%d", episode.getCommentCount()));
        // Each bind replaces the click listener, so the comment screen opens for the episode
        // currently shown.
        episodeCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity_.intent(EpisodeViewActivity.this)
                        .extra(DetailConstants.TITLE_KEY, R.string.comment_view)
                        .extra(CommentTabFragment.EXTRA_TITLE_ID, title.getId())
                        .extra(CommentTabFragment.EXTRA_EPISODE_ID, episode.getId())
                        .start();
            }
        });

        // Without content only the header and arrows change; with it the page is rebuilt and the
        // scroll view jumps back to the top for the new episode.
        if (episode.getContent() != null) {
            loadContents();
            contentScrollView.scrollTo(0, 0);
        }

        // Both arrows are reset to the enabled images first, because the same activity moves
        // between episodes and an earlier bind may have disabled one.
        prevEpisodeImageView.setImageResource(R.drawable.common_ic_left);
        nextEpisodeImageView.setImageResource(R.drawable.common_ic_right);
        if (episode.getNextId() == 0) {
            nextEpisodeImageView.setImageResource(R.drawable.common_ic_right_disable);
        }
        if (episode.getPrevId() == 0) {
            prevEpisodeImageView.setImageResource(R.drawable.common_ic_left_disable);
        }

    }

    public boolean isTouchDown() {
        return touchDown;
    }

    public void setTouchDown(boolean touchDown) {
        this.touchDown = touchDown;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Showing sets VISIBLE before sliding the menus back to their resting place; hiding slides
     * them off and sets INVISIBLE only when the 300 ms animation ends, so the layouts keep their
     * space.
     */
    public void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
        if (menuShowing) {
            topMenuLinearLayout.setVisibility(View.VISIBLE);
            topMenuLinearLayout.animate().translationY(0).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });

            bottomMenuLinearLayout.setVisibility(View.VISIBLE);
            bottomMenuLinearLayout.animate().translationY(0).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } else {
            // The top menu moves up by its own height, off the top edge.
            topMenuLinearLayout.animate().translationY(-topMenuLinearLayout.getHeight()).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topMenuLinearLayout.setVisibility(View.INVISIBLE);
                }
            });

            bottomMenuLinearLayout.animate().translationY(topMenuLinearLayout.getHeight()).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bottomMenuLinearLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Click(R.id.episode_like_layout)
    public void onClickLikeEpisode() {
        // Nothing can be liked until an episode has been bound.
        if (episode == null)
            return;
        NovelService service = RestClient.createService(NovelService.class);
        // The current liked flag picks the call: a liked episode is unliked, and both calls report
        // to the same observer.
        if (episode.isLiked()) {
            service.dislikeEpisode(title.getId(), episode.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(episodeLikeObserver);
        } else {
            service.likeEpisode(title.getId(), episode.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(episodeLikeObserver);
        }
    }
    /**
     * Shared by like and dislike requests; local state changes only after the server answers, by
     * flipping isLiked and moving the count by one, so 10 becomes 11 on a like and back to 10 on
     * the following dislike.
     */
    private Observer<Result> episodeLikeObserver = new Observer<Result>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.ErrorHandle(EpisodeViewActivity.this, e);
        }

        @Override
        public void onNext(Result result) {
            episode.setLiked(!episode.isLiked());
            if (episode.isLiked()) {
                episode.setLikeCount(episode.getLikeCount() + 1);
                episodeLikeTextView.setText(String.format("%d", episode.getLikeCount()));
            } else {
                episode.setLikeCount(episode.getLikeCount() - 1);
                episodeLikeTextView.setText(String.format("%d", episode.getLikeCount()));
            }
        }
    };

    public boolean isScrollEnd() {
        return scrollEnd;
    }

    public void setScrollEnd(boolean scrollEnd) {
        this.scrollEnd = scrollEnd;
    }
    class ViewerWebClient extends WebViewClient {
        /**
         * Starts true and is cleared after the first finished page, so the block below runs once
         * per client, which afterViews installs once.
         */
        boolean isFirstLoading = true;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isFirstLoading) {
                isFirstLoading = false;
                viewerOptionPrefs.fontSize().getOr(0);
                viewerOptionPrefs.colorIdx().getOr(0);
            }
        }
    }
    /**
     * Builds the declarations for the injected rule: the colour pair, then a font size of
     * level*2+12 px and a line height of 25+level px, both !important so they override normal
     * declarations in the page's own styles; level 2 gives 16 px and 27 px.
     */
    private String getViewerStyle() {
        String viewerStyle = STYLE_COLORSET_ARR[viewerOptionPrefs.colorIdx().getOr(0)];
        int fontSize = viewerOptionPrefs.fontSize().getOr(0);
        Log.d("test", fontSize + " " + viewerStyle );
        viewerStyle += "font-size:" + (fontSize * 2 + 12) + "px !important;line-height:" + (25 + fontSize) + "px !important;";
        return viewerStyle;
    }

    private void loadContents() {
        // Requires the content to contain "<head>": the style block goes right after that tag, and
        // without it splitted[1] does not exist and an ArrayIndexOutOfBoundsException is thrown.
        String splitted[] = episode.getContent().split("<head>");
        String contents;
        contents = splitted[0] + "<head><style>.episode-contents, .episode-content {";
        contents += getViewerStyle();
        // Text selection and the long-press callout are turned off for the episode text classes,
        // next to the word-break rule.
        contents += "word-break:break-word;" + "break-all;" + "-webkit-touch-callout: none;-webkit-user-select: none;-khtml-user-select: none;-moz-user-select: none;-ms-user-select: none;user-select: none;" + "}</style>" + splitted[1];

        // Loaded as data with no base URL, so each call replaces the whole page with the rebuilt
        // HTML.
        contentWebView.loadDataWithBaseURL(null, contents, "text/html", "utf-8", null);
        Log.d("test", episode.getContent());
    }

}
