/*
 * Abstract base for comment sources: subclasses fetch, post, like, dislike and delete comments and
 * report through callbacks. The bestComment flag lets a subclass choose between a best-comment
 * list and a paged list in get. The generic execute entry point is refused with an exception.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Comment;

import java.util.ArrayList;

public abstract class CommentApiAdapter extends ApiAdapter {
	/**
	 * Read by subclasses through isBestComment. It can be flipped later, which changes the list
	 * the next get returns.
	 */
	private boolean bestComment;

	public CommentApiAdapter(boolean bestComment) {
		this.bestComment = bestComment;
	}

	@Override
	public void execute() {
		throw new NullPointerException("Comment Api not supported execute");
	}

	public abstract void get(OnCompleteListener<ArrayList<Comment>> onCompleteListener);
	public abstract void write(String text, OnCompleteListener<Comment> onCompleteListener);
	public abstract void like(int commentId, OnCompleteListener onCompleteListener);
	public abstract void dislike(int commentId, OnCompleteListener onCompleteListener);
	public abstract void delete(int commentId, OnCompleteListener onCompleteListener);

	public boolean isBestComment() {
		return bestComment;
	}

	public void setBestComment(boolean bestComment) {
		this.bestComment = bestComment;
	}
}
