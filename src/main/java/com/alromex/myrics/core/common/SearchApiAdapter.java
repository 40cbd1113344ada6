/*
 * Runs a keyword title search on one channel, one page per execute call, and hands each page's
 * titles to the completion listener. The request runs on the io scheduler and its result is
 * delivered on the Android main thread. After each page the page counter moves forward and the
 * has-next flag is stored, so repeated execute calls walk through the results.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchApiAdapter extends TitleApiAdapter {
    private String keyword;
    public SearchApiAdapter(String channel, String keyword) {
        super(channel);
        this.keyword = keyword;
    }

    @Override
    public void execute() {
        NovelService novelService = RestClient.createService(NovelService.class);
        // The subscription is kept on the base class so the request can be reached later. The page
        // number is read here, before the response advances it.
        setSubscription(novelService.titleSearch(keyword, getChannel(), getPage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Page<Title>>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // The page counter is left alone on error, so calling execute again
                        // requests the same page.
                        getOnCompleteListener().onError(e);
                    }
                    @Override
                    public void onNext(Result<Page<Title>> listResult) {
                        // This runs before the listener is told, so an execute call made from the
                        // listener asks for the next page; for example, after page 1 arrives the
                        // counter reads 2.
                        setPage(getPage() + 1);
                        setNext(listResult.getResult().hasNext());
                        getOnCompleteListener().onComplete(listResult.getResult().getItems());
                    }
                }));
    }
}
