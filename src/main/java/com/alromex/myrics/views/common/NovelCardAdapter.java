/*
 * Shows Title items as cards with cover, genres, name and writers in an adapter that supports a
 * header and footer. Each data row is inflated from view_novel_card into a NovelCardHolder;
 * binding fills the card from the Title at that position and sets the shared click listener.
 * Reaching the footer triggers nothing here.
 */
package com.alromex.myrics.views.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alromex.myrics.R;
import com.alromex.myrics.core.model.Title;

public class NovelCardAdapter extends HFRecyclerViewAdapter<Title, HFViewHolder> {

    public NovelCardAdapter(Context context) {
        super(context);
    }

    @Override
    public HFViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_novel_card, parent, false);
        return new NovelCardHolder(view);
    }

    @Override
    public void onBindDataItemViewHolder(HFViewHolder holder, int position) {
        ((NovelCardHolder) holder).bindNovelCard(getData().get(position));
        // Set on every bind, since recycled holders may have been created before the listener was
        // assigned.
        holder.setClickListener(onItemClickListener);
    }

    @Override
    public void footerOnVisibleItem() {

    }

    /**
     * Looks up the card's views once per holder, so binding only sets values.
     */
    private class NovelCardHolder extends HFViewHolder {

        private TextView titleTextView;
        private TextView genreTextView;
        private TextView writerTextView;
        private ImageView novelImageView;

        public NovelCardHolder(View itemView) {
            // Uses the constructor without a header flag, so clicks report the layout position
            // unchanged.
            super(itemView);
            novelImageView = (ImageView) itemView.findViewById(R.id.novel_image_view);
            genreTextView = (TextView) itemView.findViewById(R.id.genre_text_view);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            writerTextView = (TextView) itemView.findViewById(R.id.writer_text_view);
        }

        public void bindNovelCard(Title title) {
            Glide.with(itemView.getContext())
                    .load(title.getCoverImageUrl())
                    .fitCenter()
                    .into(novelImageView);
            genreTextView.setText(title.getGenresString());
            titleTextView.setText(title.getName());
            writerTextView.setText(title.getWritersString());
        }
    }
}
