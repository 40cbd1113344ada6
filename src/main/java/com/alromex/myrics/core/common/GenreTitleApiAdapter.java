/*
 * Pages through the titles of one section and channel, optionally narrowed to a genre and a
 * finished state. execute picks one of four titlesList overloads from the channel, view type and
 * genre id. On success it advances the page, records whether more pages exist and passes the
 * titles to the listener held by the base adapter.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.CommonService;
import com.alromex.myrics.core.network.RestClient;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GenreTitleApiAdapter extends TitleApiAdapter {
	private int viewType;
	private int genreId;
	/**
	 * Sent only when the channel is not challenge and the view type is not the ranking type.
	 */
	private boolean finished;

	public GenreTitleApiAdapter(int sectionId, String channel, int viewType, int genreId, boolean finished) {
		super(sectionId, channel);
		this.viewType = viewType;
		this.genreId = genreId;
		this.finished = finished;
	}

	public GenreTitleApiAdapter(int sectionId, String channel, int viewType, boolean finished) {
		// A genre id of 0 means no genre filter, as execute checks.
		this(sectionId, channel, viewType, 0 ,finished);
	}

	@Override
	public void execute() {
		CommonService service = RestClient.createService(CommonService.class);

		Observable<Result<Page<Title>>> observable;

		// the challenge channel and view type 0 do not filter by finished state
		if(getChannel().equals(TypeConstants.CHANNEL_CHALLENGE) || viewType == TypeConstants.VIEW_TYPE_RANKING) {
			// Genre id 0 selects the overload that takes no genre argument.
			if(genreId == 0) {
				observable = service.titlesList(getSectionId(), getChannel(), getPage());
			} else {
				observable = service.titlesList(getSectionId(), getChannel(), genreId, getPage());
			}
		} else {
			if(genreId == 0) {
				observable = service.titlesList(getSectionId(), getChannel(), finished, getPage());
			} else {
				observable = service.titlesList(getSectionId(), getChannel(), genreId, finished, getPage());
			}
		}
		
		// The running subscription is handed to the base adapter through setSubscription.
		setSubscription(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<Result<Page<Title>>>() {
			@Override
			public void onCompleted() { }
			@Override
			public void onError(Throwable e) {
				// Both callbacks call getOnCompleteListener directly, so a listener must be set
				// before execute runs.
				getOnCompleteListener().onError(e);
			}
			@Override
			public void onNext(Result<Page<Title>> pageResult) {
				ArrayList<Title> titles = pageResult.getResult().getItems();
				// The page advances only on success, so calling execute again after an error
				// repeats the same page.
				setPage(getPage() + 1);
				setNext(pageResult.getResult().hasNext());
				getOnCompleteListener().onComplete(titles);
			}
		}));
	}

	public int getGenreId() {
		return genreId;
	}

	/**
	 * Changing genre, view type or finished state affects only the next execute; the page counter
	 * is not reset here.
	 */
	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
