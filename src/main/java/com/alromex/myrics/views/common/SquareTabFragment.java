/*
 * A screen with three square tabs, each showing its own child fragment in a container below the
 * tabs. In grid mode the tabs are by weekday, by genre and finished titles, all for the fragment's
 * channel. In ranking mode they are per channel: official, best and challenge. The arguments are
 * read in onAttach, before afterViews builds the tabs. Both the initial display and every later
 * selection go through replaceFragment.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alromex.myrics.R;
import com.alromex.myrics.core.constants.TypeConstants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_square_tab)
public class SquareTabFragment extends MainBaseFragment {
  @ViewById(R.id.square_tab) SquareTab squareTab;
  private String channel;
  private int sectionId;
  private int viewType;

  @AfterViews
  public void afterViews() {
    Resources resources = getResources();
    if (viewType == TypeConstants.VIEW_TYPE_GRID) {
      squareTab.addTab(resources.getString(R.string.day_of_the_week), "1", WeekdaysFragment.newInstance(sectionId, viewType, channel));
      squareTab.addTab(resources.getString(R.string.by_genre), "2", GenreFragment.newInstance(sectionId, viewType, channel, false));
      squareTab.addTab(resources.getString(R.string.finished_titles), "3", GenreFragment.newInstance(sectionId, viewType, channel, true));

    } else if (viewType == TypeConstants.VIEW_TYPE_RANKING) {
      // Ranking tabs pass fixed channel constants, so the channel argument is not used here; the
      // newInstance overload without a channel leaves it null.
      squareTab.addTab(resources.getString(R.string.official), "1", GenreFragment.newInstance(sectionId, viewType, TypeConstants.CHANNEL_OFFICAL));
      squareTab.addTab(resources.getString(R.string.best), "2", GenreFragment.newInstance(sectionId, viewType, TypeConstants.CHANNEL_BEST));
      squareTab.addTab(resources.getString(R.string.challenge), "3", GenreFragment.newInstance(sectionId, viewType, TypeConstants.CHANNEL_CHALLENGE));
    }

    squareTab.setOnTabSelectedListener(new SquareTab.OnTabSelectedListener() {
      @Override
      public void onTabSelected(String title, String tag) {
        // The listener ignores title and tag because the SquareTab already knows its selected
        // fragment.
        replaceFragment();
      }
    });

    // Shows the first tab's fragment, which addTab selected without notifying the listener.
    replaceFragment();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    Bundle bundle = getArguments();
    channel = bundle.getString(TypeConstants.KEY_CHANNEL);
    sectionId = bundle.getInt(TypeConstants.KEY_SECTION);
    viewType = bundle.getInt(TypeConstants.KEY_VIEW_TYPE);
  }

  public static Fragment newInstance(int sectionId, int viewType, String channel) {
    Fragment fragment = SquareTabFragment_.builder()
        .arg(TypeConstants.KEY_SECTION, sectionId)
        .arg(TypeConstants.KEY_VIEW_TYPE, viewType)
        .arg(TypeConstants.KEY_CHANNEL, channel)
        .build();
    return fragment;
  }

  public static Fragment newInstance(int sectionId, int viewType) {
    Fragment fragment = SquareTabFragment_.builder()
        .arg(TypeConstants.KEY_SECTION, sectionId)
        .arg(TypeConstants.KEY_VIEW_TYPE, viewType)
        .build();
    return fragment;
  }

  public void replaceFragment() {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.replace(R.id.container_frame_layout, squareTab.getSelectedFragment());
    // Each switch adds a back-stack entry, so pressing back in the child manager undoes the
    // switches one at a time.
    transaction.addToBackStack(null);
    transaction.commit();
  }
}
