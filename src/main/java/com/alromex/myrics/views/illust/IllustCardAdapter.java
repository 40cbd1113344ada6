/*
 * Shows a list of strings as cards in a RecyclerView. Each data item gets a view_illust_card
 * layout whose title text is set to that item's string. Header and footer rows come from
 * HFRecyclerViewAdapter.
 */
package com.alromex.myrics.views.illust;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.views.common.HFRecyclerViewAdapter;
import com.alromex.myrics.views.common.HFViewHolder;

public class IllustCardAdapter extends HFRecyclerViewAdapter<String, RecyclerView.ViewHolder> {

	public IllustCardAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed so the card gets layout params from the RecyclerView, but
		// attachToRoot is false because the RecyclerView attaches the view itself.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_illust_card, parent, false);
		return new IllustCardHolder(itemView);
	}

	@Override
	public void onBindDataItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateDataItemViewHolder only ever returns IllustCardHolder.
		IllustCardHolder illustCardHolder = (IllustCardHolder) holder;
		illustCardHolder.bindIllustCard(getData().get(position));

	}

	@Override
	public void footerOnVisibleItem() {

	}

	/**
	 * Looks up the three card views once, when the holder is created, so that each rebind only
	 * sets the title text.
	 */
	private class IllustCardHolder extends HFViewHolder {
		
		private ImageView illustImageView;
		private TextView titleTextView;
		private TextView writerTextView;
		
		public IllustCardHolder(View itemView) {
			super(itemView);
			
			illustImageView = (ImageView) itemView.findViewById(R.id.illust_image_view);
			titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
			writerTextView = (TextView) itemView.findViewById(R.id.writer_text_view);
		}
		
		public void bindIllustCard(String title) {
			titleTextView.setText(title);
		}
		
	}
	
}
