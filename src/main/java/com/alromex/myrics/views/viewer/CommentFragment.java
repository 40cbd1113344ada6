/*
 * Shows one list of episode comments and keeps it in step with the server through a
 * CommentApiAdapter taken from the arguments. afterViews wires a CommentAdapter over the items
 * list and loads the first batch. getComment appends each fetched batch and shows a more button in
 * the footer while the api adapter reports further pages. Writing or deleting a comment clears the
 * list, resets the api adapter to page 1 and reloads, while a like updates one comment and its
 * text view in place.
 */
package com.alromex.myrics.views.viewer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alromex.myrics.R;
import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.CommentApiAdapter;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Comment;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BaseFragment;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_novel)
public class CommentFragment extends BaseFragment {
    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    CommentAdapter adapter;
    CommentApiAdapter apiAdapter;
    /**
     * The list given to the adapter with setData. getComment appends to it, and the write and
     * delete paths clear it before reloading.
     */
    ArrayList<Comment> items;

    /**
     * Set by addComment so that the reload after a new comment returns to the top. getComment
     * clears it after one use.
     */
    private boolean isScrollFirst =false;

    @AfterViews
    public void afterViews() {
        // The arguments must carry a CommentApiAdapter under KEY_API_ADAPTER. Its isBestComment
        // flag decides whether rows show the best badge.
        apiAdapter = (CommentApiAdapter) getArguments().getSerializable(TypeConstants.KEY_API_ADAPTER);

        adapter = new CommentAdapter(getContext(), apiAdapter.isBestComment());
        items = new ArrayList<>();
        adapter.setData(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // When present, the footer is the more button, and tapping it fetches the next batch and
        // appends it.
        adapter.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getComment();
            }
        });
        adapter.setCommentListener(new CommentAdapter.onCommentListener() {
            @Override
            public void onCommentLike(TextView commentLikeTextView, Comment comment) {
                likeComment(commentLikeTextView, comment);
            }
            @Override
            public void onCommentDelete(Comment comment) {
                deleteComment(comment);
            }
        });
        recyclerView.setAdapter(adapter);
        getComment();
    }

    public void getComment() {
        showProgressDialog();
        apiAdapter.get(new ApiAdapter.OnCompleteListener<ArrayList<Comment>>() {
            @Override
            public void onComplete(ArrayList<Comment> comments) {
                dismissProgressDialog();
                // Results are appended, so a caller that wants a fresh list must first clear items
                // and call setPage(1), as addComment and deleteComment do.
                items.addAll(comments);
                adapter.notifyDataSetChanged();
                if (isScrollFirst) {
                    isScrollFirst = false;
                    recyclerView.scrollToPosition(0);
                }
                // A new footer is inflated on each load that reports more pages. After the last
                // page the footer is removed and the button disappears.
                if (apiAdapter.hasNext()) {
                    View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_more_view, recyclerView, false);
                    Button moreViewButton = (Button) footer.findViewById(R.id.more_view_button);
                    moreViewButton.setText(Language.getString("더보기"));
                    adapter.setFooterView(footer);
                } else {
                    adapter.removeFooter();
                }
            }

            @Override
            public void onError(Throwable e) {
                NetworkUtils.ErrorHandle(getContext(), e);
                dismissProgressDialog();
            }
        });
    }

    public void likeComment(final TextView commentLikeTextView, final Comment comment) {
        // The call, like or dislike, is chosen from the current state, and the local flag and
        // count change only after the server succeeds. For example, a liked comment with 5 likes
        // goes through dislike, its flag flips to false and its count drops to 4.
        if (comment.isLiked()) {
            apiAdapter.dislike(comment.getId(), new ApiAdapter.OnCompleteListener() {
                @Override
                public void onComplete(Object objects) {
                    comment.setLiked(!comment.isLiked());
                    if(comment.isLiked()) comment.setLikeCount(comment.getLikeCount() + 1);
                    else comment.setLikeCount(comment.getLikeCount() - 1);
                    commentLikeTextView.setText(String.format("%d", comment.getLikeCount()));
                }
                @Override
                public void onError(Throwable e) {
                    NetworkUtils.ErrorHandle(getContext(), e);
                }
            });
        } else {
            apiAdapter.like(comment.getId(), new ApiAdapter.OnCompleteListener() {
                @Override
                public void onComplete(Object objects) {
                    comment.setLiked(!comment.isLiked());
                    if(comment.isLiked()) comment.setLikeCount(comment.getLikeCount() + 1);
                    else comment.setLikeCount(comment.getLikeCount() - 1);
                    commentLikeTextView.setText(String.format("%d", comment.getLikeCount()));
                }

                @Override
                public void onError(Throwable e) {
                    NetworkUtils.ErrorHandle(getContext(), e);
                }
            });
        }
    }

    public void deleteComment(Comment comment) {
        showProgressDialog();
        // On success the list reloads from page 1 through getComment, which dismisses the dialog
        // shown above. On failure the dialog is dismissed here.
        apiAdapter.delete(comment.getId(), new ApiAdapter.OnCompleteListener() {
            @Override
            public void onComplete(Object objects) {
                items.clear();
                apiAdapter.setPage(1);
                getComment();
            }

            @Override
            public void onError(Throwable e) {
                NetworkUtils.ErrorHandle(getContext(), e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called from CommentTabFragment's input button. The reload after writing scrolls to the top.
     */
    public void addComment(String comment) {
        showProgressDialog();
        apiAdapter.write(comment, new ApiAdapter.OnCompleteListener<Comment>() {
            @Override
            public void onComplete(Comment comment) {
                items.clear();
                apiAdapter.setPage(1);
                isScrollFirst = true;
                getComment();
            }

            @Override
            public void onError(Throwable e) {
                NetworkUtils.ErrorHandle(getContext(), e);
                dismissProgressDialog();
            }
        });
    }
}
