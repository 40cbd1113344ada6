/*
 * Shows one title's episodes: a header describing the title in a vertical or horizontal layout,
 * then a paged list loaded from the network, with a "more" footer while further pages exist.
 * onAttach must run before afterViews, because it reads the arguments and creates the service and
 * the item list. afterViews then hands the items to the adapter, and each loaded page is appended
 * to the same list before notifyDataSetChanged. Tapping an episode opens the reader, the login
 * screen or a purchase dialog. Any activity result clears the list and reloads it from page 1.
 */
package com.alromex.myrics.views.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.model.Episode;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BaseFragment;
import com.alromex.myrics.views.common.BuyEpisodeDialogFragment;
import com.alromex.myrics.views.common.HFViewHolder;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EFragment(R.layout.fragment_novel)
public class EpisodeFragment extends BaseFragment {
    /**
     * Argument keys read in onAttach; the title must be stored as a Serializable Title.
     */
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_VIEW_TYPE = "VIEW_TYPE";

    /**
     * Values for EXTRA_VIEW_TYPE; a missing value defaults to vertical, and any value other than
     * TYPE_VERTICAL takes the horizontal header path.
     */
    public static final int TYPE_VERTICAL = 0;
    public static final int TYPE_HORIZONTAL = 1;

    @ViewById(R.id.recycler_view)
    RecyclerView episodeRecyclerView;

    private View view;

    private NovelService service;
    private EpisodeAdapter adapter;
    private ArrayList<Episode> items;
    /**
     * Next page number to request; it starts at 1, advances only after a page reports hasNext, and
     * is reset in onActivityResult.
     */
    private int page = 1;
    /**
     * Holds the most recent page request so onDestroyView can unsubscribe it.
     */
    private Subscription subscription;

    private int viewType;
    private Title title;

    @AfterViews
    public void afterViews() {
        adapter = new EpisodeAdapter(getContext());
        episodeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        episodeRecyclerView.setAdapter(adapter);

        // Each footer click requests whatever page number the counter currently holds.
        adapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EpisodeFragment.this.getEpisodeList();
            }
        });

        adapter.setOnItemClickListener(new HFViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The position indexes items, the same list handed to the adapter.
                final Episode episode = items.get(position);
                // Checks run in order: opened episodes open even without a login, and otherwise a
                // missing user goes to login. Limited or owned episodes then open. Anything else
                // shows the buy dialog; for example, a locked, unowned episode for a logged-in
                // user.
                if (episode.isOpened()) {
                    startEpisode(position);
                } else if (Session.getUser() == null) {
                    LoginWebActivity_.intent(EpisodeFragment.this).start();
                } else if (episode.isLimited() || episode.isOwned()) {
                    startEpisode(position);
                } else {
                    BuyEpisodeDialogFragment.showDialog(getFragmentManager(), episode, title.getId(), new BuyEpisodeDialogFragment.OnBuyEpisodeListener() {
                        @Override
                        public void OnBuyCompleted(Episode episode) {
                            // 구매를 완료 후 바로 읽을 수 있게 한다.
                            episode.setOwned(true);
                            startEpisode(position);
                        }
                    });
                }
            }
        });

        adapter.setData(items);

        View headerView;
        // The header layout follows viewType, and bindTitle relies on the same value because only
        // the horizontal layout carries the synopsis views.
        if (viewType == TYPE_VERTICAL) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_episode_vertical, episodeRecyclerView, false);
        } else {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_episode_horizontal, episodeRecyclerView, false);
        }
        bindTitle(headerView);

        adapter.setHeaderView(headerView);

        // Starts loading the first page once the adapter, listeners and header are in place.
        getEpisodeList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle bundle = getArguments();
        // With no view type argument, the vertical header is used.
        viewType = bundle.getInt(EXTRA_VIEW_TYPE, TYPE_VERTICAL);
        title = (Title) bundle.getSerializable(EXTRA_TITLE);

        service = RestClient.createService(NovelService.class);
        items = new ArrayList<Episode>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked, so returning from any activity started
        // here reloads the list.
        super.onActivityResult(requestCode, resultCode, data);

        // reload the episode list from the first page
        items.clear();
        // Clearing items and resetting page before notifying leaves the adapter empty while the
        // request runs, so re-fetched pages are not appended after the old ones.
        page = 1;
        adapter.notifyDataSetChanged();

        service = RestClient.createService(NovelService.class);
        getEpisodeList();
    }

    /**
     * A page request still in flight is dropped with the view it would fill; afterViews asks again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscription.unsubscribe();
    }

    /**
     * Fills the header view from title. Fixed labels go through Language.getString, and the
     * horizontal layout also gets the synopsis text and uses the banner image instead of the
     * cover.
     */
    public void bindTitle(View titleView) {
        // setting text
        TextView dayLabelTextView = (TextView) titleView.findViewById(R.id.day_series);
        TextView genreLabelTextView = (TextView) titleView.findViewById(R.id.genre);
        TextView viewRecurrenceTextView = (TextView) titleView.findViewById(R.id.view_recurrence);

        dayLabelTextView.setText(Language.getString("연재요일"));
        genreLabelTextView.setText(Language.getString("장르"));
        viewRecurrenceTextView.setText(Language.getString("회차보기"));

        TextView titleNameTextView = (TextView) titleView.findViewById(R.id.title_text_view);
        TextView writerNameTextView = (TextView) titleView.findViewById(R.id.writer_text_view);
        TextView likeCountTextView = (TextView) titleView.findViewById(R.id.like_text_view);
        TextView dayOfUpdateTextView = (TextView) titleView.findViewById(R.id.day_of_update_text_view);
        TextView genreTextView = (TextView) titleView.findViewById(R.id.genre_text_view);
        ImageView coverImageView = (ImageView) titleView.findViewById(R.id.title_image_view);

        titleNameTextView.setText(title.getName());
        writerNameTextView.setText(title.getWritersString());
        likeCountTextView.setText(String.format("%d", title.getLikeCount()));
        dayOfUpdateTextView.setText(title.getWeekdaysString(getContext()));
        genreTextView.setText(title.getGenresString());

        // The vertical layout uses the cover image URL; the horizontal branch below replaces it
        // with the banner URL.
        String url = title.getCoverImageUrl();
        if (viewType == TYPE_HORIZONTAL) {
            TextView synopsisLabelTextView = (TextView) titleView.findViewById(R.id.synopsis);
            synopsisLabelTextView.setText(Language.getString("줄거리"));
            TextView synopsisTextView = (TextView) titleView.findViewById(R.id.synopsis_text_view);
            synopsisTextView.setText(title.getDescription());
            url = title.getBannerImageUrl();
        }

        Glide.with(this).load(url).into(coverImageView);
    }

    public void startEpisode(int position) {
        // Started with startForResult(0), so coming back from the reader triggers onActivityResult
        // and a full reload.
        EpisodeViewActivity_
                .intent(this)
                .extra(EpisodeViewActivity.EXTRA_TITLE, title)
                .extra(EpisodeViewActivity.EXTRA_EPISODE_ID, items.get(position).getId())
                .startForResult(0);
    }

    /**
     * Requests the current page for this title on the io scheduler and handles results on the main
     * thread. The progress dialog stays up until onCompleted or onError.
     */
    public void getEpisodeList() {
        showProgressDialog();

        subscription = service.episodeList(title.getId(), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Page<Episode>>>() {
                    @Override
                    public void onCompleted() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error the page counter is not advanced, so a later footer click
                        // asks for the same page again.
                        NetworkUtils.ErrorHandle(getContext(), e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Result<Page<Episode>> pageResult) {
                        // Example: page 1 reports hasNext, so page becomes 2 and a fresh footer is
                        // inflated and set. Page 2 then reports no next, so the footer is removed
                        // and page stays 2.
                        items.addAll(pageResult.getResult().getItems());
                        adapter.notifyDataSetChanged();

                        if (pageResult.getResult().hasNext()) {
                            page++;

                            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_more_view, episodeRecyclerView, false);
                            Button moreViewButton = (Button) footerView.findViewById(R.id.more_view_button);
                            moreViewButton.setText(Language.getString("더보기"));
                            adapter.setFooterView(footerView);
                        } else {
                            adapter.removeFooter();
                        }
                    }
                });
    }
}
