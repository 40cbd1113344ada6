/*
 * Serves banner lists per area string from a process-wide singleton. A caller's listener is queued
 * under its area. If that area's list is already cached, publish hands it to the queue at once;
 * otherwise a request runs on the io scheduler and its result is cached, then published on the
 * main thread. Success and failure both notify the queued listeners and then empty the queue.
 */
package com.alromex.myrics.core.common;

import android.util.Log;

import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Banner;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.CommonService;
import com.alromex.myrics.core.network.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannerApiAdapter extends ApiAdapter<List<Banner>> {
	/**
	 * Area keys passed to getBanners. The same strings are the keys of both maps below.
	 */
	public final static String TYPE_AREA_MAIN = "main";
	public final static String TYPE_AREA_OFFICIAL = "official";
	public final static String TYPE_AREA_CHALLENGE = "challenge";
    public final static String TYPE_AREA_BEST = "best";

	/**
	 * Created lazily by getInstance and shared, so both maps live as long as the process does.
	 */
	public static BannerApiAdapter apiAdapter;

	private CommonService commonService = RestClient
			.createService(CommonService.class, true);

	/**
	 * Fetched banner lists keyed by area. Once an area is stored, it is served from here and not
	 * requested again.
	 */
	private Map<String, List<Banner>> dataMap;
	/**
	 * Listeners waiting for each area. publish and publishError empty the list after notifying it.
	 */
	private Map<String, List<OnCompleteListener<List<Banner>>>> listenerMap;

	public static BannerApiAdapter getInstance() {
        if(apiAdapter == null) {
            apiAdapter = new BannerApiAdapter();
        }

        return apiAdapter;
    }

	private BannerApiAdapter() {
		dataMap = new HashMap<>();
		listenerMap = new HashMap<>();
	}

	@Override
	public void execute() {

	}

	public void getBanners(final String area,
			OnCompleteListener<List<Banner>> onCompleteListener) {
		// The listener is queued before the cache check, so publish on either path finds it in the
		// list.
		if (!listenerMap.containsKey(area)) {
			listenerMap.put(area, new ArrayList<OnCompleteListener<List<Banner>>>());
		}

		listenerMap.get(area).add(onCompleteListener);

		if (dataMap.containsKey(area)) {
			publish(area);
		} else {
			// The challenge area does not use the banner endpoint. Instead it turns the first page
			// of 16 love-story challenge titles into banners, one per title, each built from its
			// cover image URL.
			if (area.equals(TYPE_AREA_CHALLENGE)) {
				commonService.getTitleWithPerPage(TypeConstants.SECTION_LOVE_STORY, TypeConstants.CHANNEL_CHALLENGE, 1, 16)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Result<Page<Title>>>() {
							@Override
							public void onCompleted() {
								Log.d("test", "complete");
							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
								publishError(area, e);
							}

							@Override
							public void onNext(Result<Page<Title>> listResult) {
								List<Banner> list = new ArrayList<Banner>();
								for (Title title : listResult.getResult().getItems()) {
									list.add(new Banner(title.getCoverImageUrl(), title));
								}

								// Caching before publishing makes later calls for this area take
								// the synchronous cached path.
								dataMap.put(area, list);
								publish(area);
							}
						});
			} else {

				commonService
						.getBanners(area)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Result<List<Banner>>>() {
							@Override
							public void onCompleted() {
								Log.d("test", "complete");
							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
								publishError(area, e);
							}

							@Override
							public void onNext(Result<List<Banner>> listResult) {
								dataMap.put(area, listResult.getResult());
								publish(area);
							}
						});
			}
		}
	}

	private void publish(String area) {
		Log.d("test", "publishing!!!!!");
		List<OnCompleteListener<List<Banner>>> listeners = listenerMap
				.get(area);

        // Every queued listener receives the same list instance from the cache.
        for(OnCompleteListener<List<Banner>> listener : listeners) {
            listener.onComplete(dataMap.get(area));
			Log.d("test", "gggg");
        }

		// Clearing makes each listener fire once; a later getBanners call must queue again.
		listeners.clear();
	}

	/**
	 * Hands a failed fetch to every queued listener and then empties the queue, as publish does.
	 */
	private void publishError(String area, Throwable e) {
		List<OnCompleteListener<List<Banner>>> listeners = listenerMap.get(area);
		for (OnCompleteListener<List<Banner>> listener : listeners) {
			listener.onError(e);
		}
		listeners.clear();
	}
}
