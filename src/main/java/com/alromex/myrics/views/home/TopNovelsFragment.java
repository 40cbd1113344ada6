/*
 * Shows one channel's ranking on a pager page: the channel name, a large first entry and three
 * more ranked rows, each opening that title's episodes when tapped. newInstance packs the channel
 * and titles into the arguments, afterView reads them back and adds the four rows through addItem,
 * and onClick picks the episode layout from the channel.
 */
package com.alromex.myrics.views.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alromex.myrics.R;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.views.common.BaseFragment;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_top_novels)
public class TopNovelsFragment extends BaseFragment implements View.OnClickListener{

    @ViewById(R.id.channel_text_view)
    TextView channelTextView;

    @ViewById(R.id.top_linear_layout)
    LinearLayout topLinearLayout;

    /**
     * Argument keys shared by newInstance and afterView.
     */
    private static final String KEY_TITLES = "titles";
    private static final String KEY_CHANNEL = "channel";

    private ArrayList<Title> titles;
    private String section;

    @AfterViews
    protected void afterView(){
        // Arguments come from newInstance; the list must hold at least four titles, since
        // positions 0 to 3 are read.
        titles = (ArrayList<Title>)getArguments().getSerializable(KEY_TITLES);
        section = getArguments().getString(KEY_CHANNEL);
        channelTextView.setText(section.toUpperCase());

        // The official channel leads with a banner layout; any other channel leads with a cover
        // layout.
        if(section != null && section.equals(TypeConstants.CHANNEL_OFFICAL)){
            addItem(R.layout.view_ranking_list_banner_item, 0);
        }else {
            addItem(R.layout.view_ranking_list_cover_item, 0);
        }

        for(int i=1; i<4; ++i){
            addItem(R.layout.view_ranking_list_normal_item, i);
        }
    }

    public void addItem(int layout, int position){
        View view = getActivity().getLayoutInflater().inflate(layout, null);
        Title title = titles.get(position);
        // Only the first entry loads an image, choosing the banner or cover URL by the layout it
        // was given.
        if(position == 0){
            ImageView novelImageView = (ImageView)view.findViewById(R.id.novel_image_view);
            String url;
            if(layout == R.layout.view_ranking_list_banner_item){
                url = title.getBannerImageUrl();
            }else{
                url = title.getCoverImageUrl();
            }
            Glide.with(this).load(url).into(novelImageView);
        }

        TextView rankingTextView = (TextView)view.findViewById(R.id.ranking_text_view);
        TextView titleTextView = (TextView)view.findViewById(R.id.title_text_view);
        TextView genreTextView = (TextView)view.findViewById(R.id.genre_text_view);
        TextView writerTextView = (TextView)view.findViewById(R.id.writer_text_view);

        // Positions 0 to 3 give "01" to "04"; the fixed leading zero only fits single-digit ranks.
        rankingTextView.setText(String.format("0%d", position + 1));
        titleTextView.setText(title.getName());
        genreTextView.setText(title.getGenresString());
        writerTextView.setText(title.getWritersString());

        // The tag carries the Title for onClick, and this fragment is the listener for every row.
        view.setTag(title);
        view.setOnClickListener(this);
        topLinearLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        Title title = (Title)v.getTag();
        // Challenge titles open in the vertical episode layout and every other channel
        // horizontally, matching HomeFragment's two grids.
        if(section.equals(TypeConstants.CHANNEL_CHALLENGE))
            startEpisode(EpisodeFragment.TYPE_VERTICAL, title);
        else
            startEpisode(EpisodeFragment.TYPE_HORIZONTAL, title);
    }

    public void startEpisode(int viewType, Title title){
        DetailActivity_.intent(getContext())
                .extra(DetailConstants.TITLE_KEY, R.string.episode_inventory)
                .extra(EpisodeFragment.EXTRA_VIEW_TYPE, viewType)
                .extra(EpisodeFragment.EXTRA_TITLE, title)
                .start();
    }

    public static TopNovelsFragment newInstance(String channel, ArrayList<Title> titles){
        // Instantiates the AndroidAnnotations subclass so that view binding and afterView run; the
        // Bundle keeps the channel and titles across fragment recreation.
        TopNovelsFragment topNovelsFragment = new TopNovelsFragment_();

        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, channel);
        args.putSerializable(KEY_TITLES, titles);
        topNovelsFragment.setArguments(args);


        return topNovelsFragment;
    }

}
