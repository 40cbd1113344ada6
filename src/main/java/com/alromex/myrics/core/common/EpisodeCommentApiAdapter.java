/*
 * Comment operations for one episode of one title. Each call creates a NovelService and runs the
 * request on the io scheduler. It then delivers the result, or the error, to the listener passed
 * in, on the main thread. Only the paged branch of get moves the page counter and next flag kept
 * by the base adapter.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Comment;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpisodeCommentApiAdapter extends CommentApiAdapter {
	/**
	 * Together with episodeId, this field identifies the episode every request targets. Both are
	 * fixed at construction, since no setters exist.
	 */
	private int titleId;
	private int episodeId;

	public EpisodeCommentApiAdapter(int titleId, int episodeId, boolean bestComment) {
		super(bestComment);
		this.titleId = titleId;
		this.episodeId = episodeId;
	}

	@Override
	public void get(final OnCompleteListener<ArrayList<Comment>> onCompleteListener) {
		// A fresh service is created on each call rather than kept in a field.
		NovelService service = RestClient.createService(NovelService.class);

		// Best comments come back as one plain list, so the page counter and next flag are left
		// untouched.
		if(isBestComment()) {
			service.episodeBestComment(titleId, episodeId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<Result<ArrayList<Comment>>>() {
				@Override public void onCompleted() {}
				@Override public void onError(Throwable e) {
					onCompleteListener.onError(e);
				}
				@Override public void onNext(Result<ArrayList<Comment>> arrayListResult) {
					onCompleteListener.onComplete(arrayListResult.getResult());
				}
			});
		} else {
			// The current page is sent as is; only a successful response moves it forward, so
			// after an error the same page can be requested again.
			service.episodeComment(titleId, episodeId, getPage())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<Result<Page<Comment>>>() {
				@Override public void onCompleted() {}
				@Override public void onError(Throwable e) {
					onCompleteListener.onError(e);
				}
				@Override public void onNext(Result<Page<Comment>> pageResult) {
					// The page advances before the listener runs. A listener that calls get
					// straight away therefore asks for the following page: after page 1 is
					// answered, the next request sends page 2.
					setPage(getPage() + 1);
					// The response's hasNext is stored through setNext, so callers can tell
					// whether another get would return more comments.
					setNext(pageResult.getResult().hasNext());
					onCompleteListener.onComplete(pageResult.getResult().getItems());
				}
			});
		}
	}

	@Override
	public void write(String text, final OnCompleteListener<Comment> onCompleteListener) {
		NovelService service = RestClient.createService(NovelService.class);

		// The listener receives the comment object the server returns for the posted text.
		service.writeEpisodeComment(titleId, episodeId, text)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<Result<Comment>>() {
			@Override public void onCompleted() {}
			@Override public void onError(Throwable e) {
				onCompleteListener.onError(e);
			}
			@Override public void onNext(Result<Comment> commentResult) {
				onCompleteListener.onComplete(commentResult.getResult());
			}
		});
	}

	@Override
	public void like(int commentId, final OnCompleteListener onCompleteListener) {
		NovelService service = RestClient.createService(NovelService.class);

		service.likeEpisodeComment(titleId, episodeId, commentId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<Result>() {
				@Override public void onCompleted() {}
				@Override public void onError(Throwable e) {
					onCompleteListener.onError(e);
				}
				@Override public void onNext(Result result) {
					// The response body is not read; success is reported as a null result.
					onCompleteListener.onComplete(null);
				}
			});
	}

	@Override
	public void dislike(int commentId, final OnCompleteListener onCompleteListener) {
		NovelService service = RestClient.createService(NovelService.class);

		service.dislikeEpisodeComment(titleId, episodeId, commentId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<Result>() {
				@Override public void onCompleted() {}
				@Override public void onError(Throwable e) {
					onCompleteListener.onError(e);
				}
				@Override public void onNext(Result result) {
					// As with like, only success or failure is reported, with null as the value.
					onCompleteListener.onComplete(null);
				}
			});
	}

	@Override
	public void delete(int commentId, final OnCompleteListener onCompleteListener) {
		NovelService service = RestClient.createService(NovelService.class);

		service.deleteEpisodeComment(titleId, episodeId, commentId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer<Result>() {
				@Override public void onCompleted() {}
				@Override public void onError(Throwable e) {
					onCompleteListener.onError(e);
				}
				@Override public void onNext(Result result) {
					// The listener gets null on success and must remove the comment from its own
					// list itself.
					onCompleteListener.onComplete(null);
				}
			});
	}

	public int getTitleId() {
		return titleId;
	}

	public int getEpisodeId() {
		return episodeId;
	}
}
