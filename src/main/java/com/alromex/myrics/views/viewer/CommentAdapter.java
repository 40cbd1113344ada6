/*
 * Renders comments in a header/footer-capable RecyclerView adapter, with one layout and holder
 * type for every row. Each bind sets the author name, like count and text, and shows a delete
 * control only on the user's own comments. Like and delete taps go to the listener set through
 * setCommentListener, which CommentFragment uses to call the server. The best-comment badge is
 * fixed for each adapter by the flag passed to the constructor.
 */
package com.alromex.myrics.views.viewer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.model.Comment;
import com.alromex.myrics.views.common.HFRecyclerViewAdapter;

public class CommentAdapter extends HFRecyclerViewAdapter<Comment, RecyclerView.ViewHolder> {
    /**
     * May be null, in which case taps are dropped until setCommentListener is called.
     */
    private onCommentListener commentListener;
    private boolean isBestComment;

    public CommentAdapter(Context context, boolean isBestComment) {
        super(context);
        this.isBestComment = isBestComment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_item, parent, false);
        return new CommentHolder(view);
    }

    /**
     * The holder is always a CommentHolder, because onCreateDataItemViewHolder creates only that
     * type.
     */
    @Override
    public void onBindDataItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = getData().get(position);
        ((CommentHolder) holder).bind(comment);
    }

    /**
     * Left empty because more comments load through the footer click listener that CommentFragment
     * sets, not when the footer scrolls into view.
     */
    @Override
    public void footerOnVisibleItem() {

    }

    private class CommentHolder extends RecyclerView.ViewHolder {
        private ImageView bestImageView;
        private TextView commentNameTextView, commentLikeTextView, commentContentTextView, commentDeleteTextView;
        private LinearLayout commentLikeLayout, commentDeleteLayout;

        public CommentHolder(View itemView) {
            super(itemView);
            bestImageView = (ImageView) itemView.findViewById(R.id.best_image_view);
            commentNameTextView = (TextView) itemView.findViewById(R.id.comment_name_text_view);
            commentLikeTextView = (TextView) itemView.findViewById(R.id.comment_like_text_view);
            commentContentTextView = (TextView) itemView.findViewById(R.id.comment_content_text_view);
            commentLikeLayout =( LinearLayout) itemView.findViewById(R.id.comment_like_layout);
            commentDeleteLayout = (LinearLayout) itemView.findViewById(R.id.comment_delete_layout);
            commentDeleteTextView = (TextView) itemView.findViewById(R.id.comment_delete_text_view);
            // The delete label is set once per holder, since it is the same for every comment.
            commentDeleteTextView.setText(Language.getString("삭제"));
        }

        public void bind(final Comment comment) {
            // The badge is only ever made visible here, and the flag is the same for every row of
            // one adapter.
            if(isBestComment) bestImageView.setVisibility(View.VISIBLE);

            // A delete listener is attached only when the control is shown. A recycled holder
            // bound to a comment the user does not own hides the control instead.
            if (comment.isOwned()) {
                commentDeleteLayout.setVisibility(View.VISIBLE);
                commentDeleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(commentListener != null) commentListener.onCommentDelete(comment);
                    }
                });
            } else {
                commentDeleteLayout.setVisibility(View.GONE);
            }
            commentNameTextView.setText(comment.getUserName());
            commentLikeTextView.setText(String.format("%d", comment.getLikeCount()));
            commentContentTextView.setText(comment.getContent());
            commentLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text view is passed along so the listener can update the count in place
                    // after the server answers, without rebinding the row.
                    if(commentListener != null) commentListener.onCommentLike(commentLikeTextView, comment);
                }
            });
        }
    }

    public interface onCommentListener {
        void onCommentLike(TextView commentLikeTextView, Comment comment);
        void onCommentDelete(Comment comment);
    }

    public void setCommentListener(onCommentListener listener) {
        commentListener = listener;
    }
}
