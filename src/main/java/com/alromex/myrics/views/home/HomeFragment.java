/*
 * Builds the home screen from three listings: a pager of top titles per channel and two grids of
 * novel cards, today's novels and new challenge, each with a more button that appends another
 * page. afterViews creates the service and click listeners, then initTitles fetches all three
 * lists at once, stores them in fields and renders them on the main thread. Each grid keeps its
 * accumulated items, the count before the latest append and a has-next flag. addNovels draws only
 * the items past that count, and setMoreViewButton hides the button once no page follows. Tapping
 * any card opens the detail screen for that Title.
 */
package com.alromex.myrics.views.home;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alromex.myrics.R;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.MainService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.MainBaseFragment;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeFragment;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends MainBaseFragment {

    /**
     * Created in afterViews; every request in this class goes through it, so initTitles and the
     * more-view handlers must not run before the views are bound.
     */
    MainService service;

    /**
     * Today's novel cards open the episode list horizontally and new challenge cards vertically;
     * both read the Title from the clicked view's tag.
     */
    View.OnClickListener episodeOnClickListener;
    View.OnClickListener challengeEpisodeOnClickListener;

    /**
     * Cards per grid row, used by addNovels.
     */
    private final int DEFAULT_LINE_CARD_NUM = 3;
    /**
     * Page size for every listing request, and the divisor used when the next page index is
     * derived from the items already held.
     */
    private final int DEFAULT_CARD_NUM = 3;

    FragmentPagerAdapter adapterViewPager;

    @ViewById(R.id.top_novels_view_pager)
    ViewPager topNovelsViewPager;

    @ViewById(R.id.today_novels_more_view_button)
    Button todayNovelsMoreViewButton;

    @ViewById(R.id.new_challenge_more_view_button)
    Button newChallengeMoreViewButton;

    @ViewById(R.id.today_novels_linear_layout)
    LinearLayout todayNovelsLinearLayout;

    @ViewById(R.id.new_challenge_linear_layout)
    LinearLayout newChallengeLinearLayout;

    /**
     * Maps a channel key to its ranked titles and is handed whole to the pager adapter.
     */
    Map<String, ArrayList<Title>> topNovelsItems;
    ArrayList<Title> todayNovelsItems;
    /**
     * Each prev count is the list size before the latest append, so rendering only adds cards for
     * the new tail; each has-next flag comes from the latest page and drives its more button.
     */
    int prevTodayNovelsCount;
    boolean hasNextTodayNovels;
    ArrayList<Title> newChallengeItems;
    int prevNewChallengeCount;
    boolean hasNextNewChallenge;
    /**
     * Requests in flight, dropped with the view they would fill; afterViews loads again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @AfterViews
    protected void afterViews() {
        // Rebuilt on each call, since this runs whenever the fragment's view is created again.
        service = RestClient.createService(MainService.class);

        episodeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Title title = (Title)v.getTag();

                startEpisode(EpisodeFragment.TYPE_HORIZONTAL, title);
            }
        };
        challengeEpisodeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Title title = (Title)v.getTag();

                startEpisode(EpisodeFragment.TYPE_VERTICAL, title);
            }
        };

        // Fresh lists on each view creation, so the new empty layouts are filled from index 0
        // instead of skipping titles that were shown in a destroyed view.
        todayNovelsItems = new ArrayList<>();
        newChallengeItems = new ArrayList<>();

        initTitles();
    }

    public void initTitles(){
        showProgressDialog();
        // zip waits for all three requests and emits once; if any one fails, onError runs and
        // nothing is rendered. Each grid starts with page 0 of DEFAULT_CARD_NUM items.
        subscriptions.add(Observable.zip(service.topTitles(), service.todayNovels(0, DEFAULT_CARD_NUM),
                service.newChallenge(0, DEFAULT_CARD_NUM), new Func3<Result<Map<String, ArrayList<Title>>>, Result<Page<Title>>,
                        Result<Page<Title>>, Void>() {
            @Override
            public Void call(Result<Map<String, ArrayList<Title>>> topTitles, Result<Page<Title>> todayNovels,
                             Result<Page<Title>> newChallenges) {
                // The combiner runs before the observeOn hop, so it only updates fields; views are
                // touched in onNext on the main thread.
                topNovelsItems = topTitles.getResult();

                // Record the size before appending; with fresh lists this is 0, so every fetched
                // card is drawn.
                prevTodayNovelsCount = todayNovelsItems.size();
                todayNovelsItems.addAll(todayNovels.getResult().getItems());
                hasNextTodayNovels = todayNovels.getResult().hasNext();

                prevNewChallengeCount = newChallengeItems.size();
                newChallengeItems.addAll(newChallenges.getResult().getItems());
                hasNextNewChallenge = newChallenges.getResult().hasNext();

                return null;
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Void>() {
              @Override
              public void onCompleted() {
                  // The dialog is dismissed on both completion and error, so this request's
                  // showProgressDialog always gets a matching dismiss.
                  dismissProgressDialog();
              }

              @Override
              public void onError(Throwable e) {
                  NetworkUtils.ErrorHandle(getContext(), e);
                  dismissProgressDialog();
              }

              @Override
              public void onNext(Void v) {
                  // Pager first, then each grid followed by its more button state.
                  setAdapterViewPager();

                  addNovels(todayNovelsItems, prevTodayNovelsCount, todayNovelsLinearLayout, episodeOnClickListener);
                  setMoreViewButton(hasNextTodayNovels, todayNovelsMoreViewButton);
                  addNovels(newChallengeItems, prevNewChallengeCount, newChallengeLinearLayout, challengeEpisodeOnClickListener);
                  setMoreViewButton(hasNextNewChallenge, newChallengeMoreViewButton);
              }
          }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes pending requests so none calls back into a destroyed view, and unlike
        // unsubscribe it leaves the composite usable for requests made after the view is
        // recreated.
        subscriptions.clear();
    }

    public void startEpisode(int viewType, Title title){
        // Passes a string resource id for the screen title, the view type and the Title itself to
        // the detail activity.
        DetailActivity_.intent(getContext())
                .extra(DetailConstants.TITLE_KEY, R.string.episode_inventory)
                .extra(EpisodeFragment.EXTRA_VIEW_TYPE, viewType)
                .extra(EpisodeFragment.EXTRA_TITLE, title)
                .start();
    }

    // Adds rows of DEFAULT_LINE_CARD_NUM cards from start on; the last row is padded with empty views.
    public void addNovels(ArrayList<Title> items, int start, LinearLayout parents, View.OnClickListener onClickListener) {
        // Rows begin at start and step by DEFAULT_LINE_CARD_NUM; rows built earlier are left as
        // they are. For example, 5 items from 0 give one row of items 0 to 2 and one row of items
        // 3, 4 and a blank view.
        for(int i = start; i < items.size(); i += DEFAULT_LINE_CARD_NUM) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            // One params object with weight 1 is shared by the row's three children, so each takes
            // a third of the width; the margins are in pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, 0, 20, 20);
            for(int j = 0; j < DEFAULT_LINE_CARD_NUM; ++ j) {
                // Past the end of the list a blank view holds the slot, so the cards in a short
                // last row keep the same width as in full rows.
                if(items.size() <= i + j) {
                    View view = new View(getContext());

                    linearLayout.addView(view, params);
                } else {
                    // Inflated with no parent; the row's params are applied when the card is added
                    // below.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.view_novel_card, null);

                    Title title = items.get(i + j);
                    ImageView novelImageView = (ImageView) view.findViewById(R.id.novel_image_view);
                    TextView titleTextView = (TextView) view.findViewById(R.id.title_text_view);
                    TextView genreTextView = (TextView) view.findViewById(R.id.genre_text_view);
                    TextView writerTextView = (TextView) view.findViewById(R.id.writer_text_view);

                    Glide.with(this).load(title.getCoverImageUrl())
                            .fitCenter()
                            .into(novelImageView);
                    titleTextView.setText(title.getName());
                    genreTextView.setText(title.getGenresString());
                    writerTextView.setText(title.getWritersString());

                    // The tag carries the Title that the shared click listener reads back.
                    view.setTag(title);
                    view.setOnClickListener(onClickListener);
                    linearLayout.addView(view, params);
                }
            }

            // Rows are appended below the existing ones in the section layout.
            parents.addView(linearLayout);
        }
    }

    public void setAdapterViewPager() {
        // Pages live in the child fragment manager because they are nested inside this fragment.
        adapterViewPager = new TopNovelsPagerAdapter(getChildFragmentManager(), topNovelsItems);

        // Drawing into the padding with a 70 px page margin, together with the adapter's 0.7 page
        // width, lets the neighbouring page show beside the current one.
        topNovelsViewPager.setClipToPadding(false);
        topNovelsViewPager.setPageMargin(70);
        topNovelsViewPager.setAdapter(adapterViewPager);
    }

    @Click(R.id.today_novels_more_view_button)
    public void clickTodayNovelsMoreView() {
        showProgressDialog();
        // The next page index is derived from the items held: with 3 items, 3 / 3 + 1 asks for
        // page 2.
        subscriptions.add(service.todayNovels(todayNovelsItems.size() / DEFAULT_CARD_NUM + 1, DEFAULT_CARD_NUM)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Result<Page<Title>>>() {
                  @Override
                  public void onCompleted() {
                      dismissProgressDialog();
                  }

                  @Override
                  public void onError(Throwable e) {
                      NetworkUtils.ErrorHandle(getContext(), e);
                      dismissProgressDialog();
                  }

                  @Override
                  public void onNext(Result<Page<Title>> todayNovels) {
                      // Same append-then-render steps as in initTitles, limited to this grid.
                      prevTodayNovelsCount = todayNovelsItems.size();
                      todayNovelsItems.addAll(todayNovels.getResult().getItems());
                      hasNextTodayNovels = todayNovels.getResult().hasNext();
                      addNovels(todayNovelsItems, prevTodayNovelsCount, todayNovelsLinearLayout, episodeOnClickListener);
                      setMoreViewButton(hasNextTodayNovels, todayNovelsMoreViewButton);
                  }
              }));
    }

    @Click(R.id.new_challenge_more_view_button)
    public void clickNewChallengeMoreView() {
        showProgressDialog();
        // Page index derived the same way as for today's novels.
        subscriptions.add(service.newChallenge(newChallengeItems.size() / DEFAULT_CARD_NUM + 1, DEFAULT_CARD_NUM)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<Page<Title>>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        NetworkUtils.ErrorHandle(getContext(), e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Result<Page<Title>> newChallenges) {
                        prevNewChallengeCount = newChallengeItems.size();
                        newChallengeItems.addAll(newChallenges.getResult().getItems());
                        hasNextNewChallenge = newChallenges.getResult().hasNext();
                        addNovels(newChallengeItems, prevNewChallengeCount, newChallengeLinearLayout,
                                  challengeEpisodeOnClickListener);
                        setMoreViewButton(hasNextNewChallenge, newChallengeMoreViewButton);
                    }
                }));
    }

    public void setMoreViewButton(boolean hasNext, Button button){
        // Only hides; nothing in this class makes the button visible again, so once hidden it
        // stays gone for this view.
        if(!hasNext){
            button.setVisibility(View.GONE);
        }
    }
}
