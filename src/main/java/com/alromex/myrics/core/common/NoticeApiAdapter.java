/*
 * Serves notice lists per area string from a process-wide singleton. A caller's listener is queued
 * under its area. A cached list is published at once; otherwise a request runs on the io
 * scheduler, and its result is cached and then published on the main thread. A failed request
 * calls no listener, and the queued listeners stay in the list until a later success for that area
 * publishes to them.
 */
package com.alromex.myrics.core.common;

import com.alromex.myrics.core.model.Notice;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.network.CommonService;
import com.alromex.myrics.core.network.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticeApiAdapter extends ApiAdapter<List<Notice>> {
    /**
     * Area keys passed to getNotices. The same strings are the keys of both maps below.
     */
    public final static String TYPE_AREA_MAIN = "main";
    public final static String TYPE_AREA_OFFICIAL = "official";
    public final static String TYPE_AREA_CHALLENGE = "challenge";
    public final static String TYPE_AREA_BEST = "best";

    /**
     * Created lazily by getInstance and shared, so the caches last for the whole process.
     */
    public static NoticeApiAdapter apiAdapter;

    private CommonService commonService = RestClient
            .createService(CommonService.class, true);

    /**
     * Fetched notice lists keyed by area. Once stored, an area is never requested again.
     */
    private Map<String, List<Notice>> dataMap;
    /**
     * Listeners waiting per area. publish clears each list after notifying it.
     */
    private Map<String, List<OnCompleteListener<List<Notice>>>> listenerMap;

    public static NoticeApiAdapter getInstance() {
        if(apiAdapter == null) {
            apiAdapter = new NoticeApiAdapter();
        }

        return apiAdapter;
    }

    private NoticeApiAdapter() {
        dataMap = new HashMap<>();
        listenerMap = new HashMap<>();
    }

    @Override
    public void execute() {

    }

    public void getNotices(final String area,
                                          OnCompleteListener<List<Notice>> onCompleteListener) {
        // The listener is queued before the cache check, so publish on either path finds it in the
        // list.
        if (!listenerMap.containsKey(area)) {
            listenerMap.put(area, new ArrayList<OnCompleteListener<List<Notice>>>());
        }

        listenerMap.get(area).add(onCompleteListener);

        // A cached area is answered synchronously, before getNotices returns.
        if (dataMap.containsKey(area)) {
            publish(area);
        } else {
                commonService
                        .getNotices(area)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Result<List<Notice>>>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                            }
                            @Override
                            public void onNext(Result<List<Notice>> listResult) {
                                // Caching before publishing makes later calls for this area take
                                // the cached path.
                                dataMap.put(area, listResult.getResult());
                                publish(area);
                            }
                        });
        }
    }

    private void publish(String area) {
        List<OnCompleteListener<List<Notice>>> listeners = listenerMap
                .get(area);

        for(OnCompleteListener<List<Notice>> listener : listeners) {
            // Every listener receives the same cached list instance.
            listener.onComplete(dataMap.get(area));
        }

        // Clearing makes each listener fire once; callers must queue again to get the list another
        // time.
        listeners.clear();
    }
}
