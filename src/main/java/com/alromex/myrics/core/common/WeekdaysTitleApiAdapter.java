/*
 * Fetches the titles for one section, channel and day name in a single request and passes the
 * whole list to the completion listener. The request runs on the io scheduler and its result is
 * observed on the Android main thread. There is no page counter, so each execute call repeats the
 * same request for whatever dayName holds at that moment.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.CommonService;
import com.alromex.myrics.core.network.RestClient;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeekdaysTitleApiAdapter extends TitleApiAdapter {
    private String dayName;

    public WeekdaysTitleApiAdapter(int sectionId, String channel, String dayName) {
        super(sectionId, channel);
        this.dayName = dayName;
    }

    @Override
    public void execute() {
        CommonService commonService = RestClient.createService(CommonService.class);
        // dayName, sectionId and channel are read when execute runs, so setDayName changes only
        // later calls.
        setSubscription(commonService.titlesPerWeekdayList(getSectionId(), getDayName(), getChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<ArrayList<Title>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go straight to the listener and no adapter state changes.
                        getOnCompleteListener().onError(e);
                    }

                    @Override
                    public void onNext(Result<ArrayList<Title>> arrayListResult) {
                        // The list is passed on exactly as Result returned it, so a null result
                        // reaches the listener unchanged.
                        ArrayList<Title> titleList = arrayListResult.getResult();
                        getOnCompleteListener().onComplete(titleList);
                    }
                }));
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
