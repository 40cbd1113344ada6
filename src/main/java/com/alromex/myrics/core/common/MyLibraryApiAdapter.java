/*
 * Fetches the account's library one page at a time. execute requests the current page from
 * AccountService. On success it advances the page, records whether another page exists and passes
 * the titles to the listener held by the base adapter. Errors reach that listener unchanged.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.RestClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyLibraryApiAdapter extends TitleApiAdapter {
	@Override
	public void execute() {
		AccountService service = RestClient.createService(AccountService.class);

		setSubscription(service.myLibrary(getPage())
		.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<Result<Page<Title>>>() {
			@Override
			public void onCompleted() { }
			@Override
			public void onError(Throwable e) {
				getOnCompleteListener().onError(e);
			}
			@Override
			public void onNext(Result<Page<Title>> pageResult) {
				// The page moves forward only after a successful response, so after an error the
				// same page is requested again.
				setPage(getPage() + 1);
				setNext(pageResult.getResult().hasNext());
				getOnCompleteListener().onComplete(pageResult.getResult().getItems());
			}
		}));
	}
}
