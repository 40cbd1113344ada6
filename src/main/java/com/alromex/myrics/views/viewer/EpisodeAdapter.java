/*
 * Fills the rows of an episode list on top of a header-and-footer-aware adapter base. Each
 * inflated row gets an EpisodeHolder. Binding fills the holder from the episode at that position
 * and attaches the adapter's item click listener. The price column shows a free label, an owned
 * label, or a coin count with a coin icon. footerOnVisibleItem does nothing, so more pages load
 * only through the footer click listener the fragment sets.
 */
package com.alromex.myrics.views.viewer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.model.Episode;
import com.alromex.myrics.views.common.HFRecyclerViewAdapter;
import com.alromex.myrics.views.common.HFViewHolder;

public class EpisodeAdapter extends HFRecyclerViewAdapter<Episode, RecyclerView.ViewHolder> {
    public EpisodeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_episode_item, parent, false);
        return new EpisodeHolder(v);
    }

    /**
     * The position is used directly as an index into getData().
     */
    @Override
    public void onBindDataItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((EpisodeHolder) holder).bindEpisode(getData().get(position));
        ((EpisodeHolder) holder).setClickListener(onItemClickListener);
    }

    @Override
    public void footerOnVisibleItem() {

    }

    private class EpisodeHolder extends HFViewHolder {
        private TextView titleTextView;
        private TextView likeTextView;
        private TextView coinTextView;
        private ImageView icCoinImageView;

        public EpisodeHolder(View itemView) {
            // Reads the enclosing adapter's hasHeader() at the moment the holder is created.
            super(itemView, hasHeader());

            titleTextView = (TextView) itemView.findViewById(R.id.episode_title_text_view);
            likeTextView = (TextView) itemView.findViewById(R.id.episode_like_text_view);
            coinTextView = (TextView) itemView.findViewById(R.id.episode_coin_text_view);
            icCoinImageView = (ImageView) itemView.findViewById(R.id.ic_coin_image_view);
        }

        public void bindEpisode(Episode episode) {
            titleTextView.setText(episode.getName());
            likeTextView.setText(String.format("%d", episode.getLikeCount()));

            // The coin icon is hidden first because holders are recycled, so a row that showed a
            // price must not keep the icon; only the paid branch shows it again.
            icCoinImageView.setVisibility(View.GONE);
            // Opened or limited wins over owned, so an episode that is both limited and owned
            // shows the free label.
            if (episode.isOpened() || episode.isLimited()) {
                coinTextView.setText(Language.getString(mContext.getResources().getString(R.string.free)));
            } else if (episode.isOwned()) {
                coinTextView.setText(Language.getString(mContext.getResources().getString(R.string.has)));
            } else {
                coinTextView.setText(String.format("%d", episode.getCoin()));
                icCoinImageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
