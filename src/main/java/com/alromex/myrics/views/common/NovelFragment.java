/*
 * Shows a list of titles loaded page by page through a TitleApiAdapter and opens the episode
 * screen when a title is tapped. afterInject runs first: it takes the adapter and the layout type
 * from the fragment arguments, creates the items list and registers the completion callbacks.
 * afterViews then starts the first request if nothing is loaded yet and builds either a ranking
 * list or a two-column card grid over items. Each completed page is appended to items. The footer
 * view is kept only while the adapter reports another page, and tapping it requests that page.
 */
package com.alromex.myrics.views.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.MyLibraryApiAdapter;
import com.alromex.myrics.core.common.SearchApiAdapter;
import com.alromex.myrics.core.common.TitleApiAdapter;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.ranking.RankingAdapter;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_novel)
public class NovelFragment extends BaseFragment {
  @ViewById(R.id.recycler_view) RecyclerView recyclerView;
  @ViewById(R.id.progress_bar) ContentLoadingProgressBar progressBar;
  int viewType;
  TitleApiAdapter apiAdapter;
  ArrayList<Title> items;
  /**
   * Created in afterViews, and only for the ranking and grid view types. The onComplete callback
   * also refreshes it, so it must be set before a response arrives.
   */
  HFRecyclerViewAdapter<Title, HFViewHolder> cardAdapter;

  @AfterViews
  public void afterViews() {
    // items is created in afterInject rather than per view, so a rebuilt view that already holds
    // titles shows them without fetching again.
    if (items.isEmpty()) {
      // Calls the attach hook by hand, presumably so show() takes effect before the bar is in the
      // window; onComplete and onError mirror it with the detach hook.
      progressBar.onAttachedToWindow();
      progressBar.show();
      apiAdapter.execute();
    }

    switch (viewType) {
      case TypeConstants.VIEW_TYPE_RANKING:
        cardAdapter = new RankingAdapter(getContext(), apiAdapter.getChannel());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        break;
      case TypeConstants.VIEW_TYPE_GRID:
        cardAdapter = new NovelCardAdapter(getContext());

        // Header and footer rows take the full span count (2), so they stretch across both
        // columns; every card takes 1. For example, with a footer after four cards, positions 0 to
        // 3 get span 1 and position 4 gets span 2.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            return (cardAdapter.hasHeader() && cardAdapter.isHeader(position)) || (cardAdapter.hasFooter() && cardAdapter.isFooter(position)) ? layoutManager.getSpanCount() : 1;
          }
        });
        recyclerView.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.novel_card_spacing);
        // Uses the default decoration, which gives top spacing to the first two positions,
        // matching the two columns.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        break;
    }
    recyclerView.setAdapter(cardAdapter);
    cardAdapter.setOnItemClickListener(new HFViewHolder.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // The click position is used directly as an index into items.
        Title title = items.get(position);
        if (title.getChannel().equals(TypeConstants.CHANNEL_CHALLENGE)) {
          // Titles in the challenge channel open the vertical episode layout; all other channels
          // open the horizontal one.
          startEpisode(EpisodeFragment.TYPE_VERTICAL, title);
        } else {
          startEpisode(EpisodeFragment.TYPE_HORIZONTAL, title);
        }
      }
    });
    cardAdapter.setFooterClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A later page shows the progress dialog rather than the inline bar; both completion
        // callbacks dismiss it.
        showProgressDialog();
        apiAdapter.execute();
      }
    });
    cardAdapter.setData(items);
    // Adds the footer again on a rebuilt view when more pages remain, because the callback that
    // first added it ran against the previous view.
    if (apiAdapter.hasNext()) {
      View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_more_view, recyclerView, false);
      cardAdapter.setFooterView(footer);
    }
  }

  @AfterInject
  public void afterInject() {
    Bundle bundle = getArguments();
    apiAdapter = (TitleApiAdapter) bundle.getSerializable(TypeConstants.KEY_API_ADAPTER);
    viewType = bundle.getInt(TypeConstants.KEY_VIEW_TYPE);
    items = new ArrayList<>();

    apiAdapter.setOnCompleteListener(new ApiAdapter.OnCompleteListener<ArrayList<Title>>() {
      @Override
      public void onComplete(ArrayList<Title> titles) {
        progressBar.onDetachedFromWindow();
        progressBar.hide();
        dismissProgressDialog();
        // Each response adds to the titles already shown, so pages build up in request order.
        items.addAll(titles);
        cardAdapter.notifyDataSetChanged();
        if (apiAdapter.hasNext()) {
          View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_more_view, recyclerView, false);
          cardAdapter.setFooterView(footer);
        } else {
          cardAdapter.removeFooter();
        }
      }

      @Override
      public void onError(Throwable e) {
        // On failure, items and the footer are left as they are, so the footer can still be tapped
        // to issue the same request again.
        progressBar.onDetachedFromWindow();
        progressBar.hide();
        dismissProgressDialog();
        NetworkUtils.ErrorHandle(getContext(), e);
      }
    });
  }

  /**
   * A request still in flight is dropped with the view it would fill; afterViews asks again.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    apiAdapter.getSubscription().unsubscribe();
  }

  public void startEpisode(int viewType, Title title) {
    DetailActivity_
        .intent(getContext())
        .extra(DetailConstants.TITLE_KEY, R.string.episode_inventory)
        .extra(EpisodeFragment.EXTRA_VIEW_TYPE, viewType)
        .extra(EpisodeFragment.EXTRA_TITLE, title)
        .start();
  }

  /**
   * Builds a search results grid for the given keyword and channel. The SearchApiAdapter travels
   * through the fragment arguments as a Serializable.
   */
  public static Fragment newInstance(String keyword, String channel) {
    NovelFragment_.FragmentBuilder_ builder = NovelFragment_.builder();
    builder.arg(TypeConstants.KEY_VIEW_TYPE, TypeConstants.VIEW_TYPE_GRID);
    builder.arg(TypeConstants.KEY_API_ADAPTER, new SearchApiAdapter(channel, keyword));
    return builder.build();
  }

  /**
   * Builds a grid of the user's library, backed by a MyLibraryApiAdapter passed in the arguments.
   */
  public static Fragment myLibraryInstance() {
    NovelFragment_.FragmentBuilder_ builder = NovelFragment_.builder();
    builder.arg(TypeConstants.KEY_VIEW_TYPE, TypeConstants.VIEW_TYPE_GRID);
    builder.arg(TypeConstants.KEY_API_ADAPTER, new MyLibraryApiAdapter());
    return builder.build();
  }
}
