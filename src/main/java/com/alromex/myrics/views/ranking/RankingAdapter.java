/*
 * Shows a ranked list of titles in a header/footer-capable RecyclerView adapter, with a larger
 * banner row for the top three unless the channel is the challenge channel. getDataItemType picks
 * the row type and onCreateDataItemViewHolder inflates the matching layout and holder.
 * onBindDataItemViewHolder then fills the holder with the title at that position and attaches the
 * shared item click listener.
 */
package com.alromex.myrics.views.ranking;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alromex.myrics.R;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.views.common.HFRecyclerViewAdapter;
import com.alromex.myrics.views.common.HFViewHolder;

public class RankingAdapter extends HFRecyclerViewAdapter<Title, HFViewHolder> {
    private final int TYPE_BANNER = 0;
    private final int TYPE_NORMAL = 1;

    /**
     * Must be non-null, because getDataItemType calls equals on it.
     */
    private String channel;

    public RankingAdapter(Context context, String channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    public int getDataItemType(int position) {
        // In any other channel, positions 0, 1 and 2 get TYPE_BANNER and position 3 onward gets
        // TYPE_NORMAL. In the challenge channel every row is TYPE_NORMAL.
        return (!channel.equals(TypeConstants.CHANNEL_CHALLENGE) && position < 3) ? TYPE_BANNER : TYPE_NORMAL;
    }

    @Override
    public HFViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        HFViewHolder viewHolder = null;

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        switch (viewType) {
            case TYPE_BANNER:
                itemView = inflater.inflate(R.layout.view_ranking_list_banner_item, parent, false);
                viewHolder = new BannerTypeHolder(itemView);
                break;
            case TYPE_NORMAL:
                itemView = inflater.inflate(R.layout.view_ranking_list_normal_item, parent, false);
                viewHolder = new NormalTypeHolder(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * The cast to NormalTypeHolder covers both row types because BannerTypeHolder extends it. The
     * overridden bindNovel of a banner row therefore also loads the banner image.
     */
    @Override
    public void onBindDataItemViewHolder(HFViewHolder holder, int position) {
        ((NormalTypeHolder) holder).bindNovel(getData().get(position), position);
        holder.setClickListener(onItemClickListener);
    }

    // Holder for items that also show a banner image
    private class BannerTypeHolder extends NormalTypeHolder {
        private ImageView novelImageView;
        public BannerTypeHolder(View itemView) {
            super(itemView);
            novelImageView = (ImageView) itemView.findViewById(R.id.novel_image_view);
        }

        @Override
        public void bindNovel(Title title, int ranking) {
            super.bindNovel(title, ranking);
            // Uses the context captured by NormalTypeHolder. fitCenter scales the banner to fit
            // inside the image view.
            Glide.with(context).load(title.getBannerImageUrl()).fitCenter().into(novelImageView);
        }
    }

    private class NormalTypeHolder extends HFViewHolder {
        Context context;
        TextView genreTextView, titleTextView, writerTextView, rankingTextView;

        public NormalTypeHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            genreTextView = (TextView) itemView.findViewById(R.id.genre_text_view);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            writerTextView = (TextView) itemView.findViewById(R.id.writer_text_view);
            rankingTextView = (TextView) itemView.findViewById(R.id.ranking_text_view);
        }

        /**
         * position is the zero-based list position, and the ranking shown is position plus one.
         */
        public void bindNovel(Title title, int position) {
            genreTextView.setText(title.getGenresString());
            titleTextView.setText(title.getName());
            writerTextView.setText(title.getWritersString());
            // Pads to two digits, so position 0 shows "01" and position 11 shows "12".
            rankingTextView.setText(String.format("%02d", position + 1));

            // The top-three colour depends only on position, so it also applies in the challenge
            // channel, where those rows use the normal layout.
            if (position < 3)
                rankingTextView.setTextColor(ContextCompat.getColor(context, R.color.main2));
            else
                rankingTextView.setTextColor(ContextCompat.getColor(context, R.color.border));
        }
    }

    @Override
    public void footerOnVisibleItem() {
    }
}
