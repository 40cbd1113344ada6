/*
 * Retrofit interface for the main-screen lists: today's novels and new challenge titles, paged
 * through page and per_page, plus a top list.
 */
package com.alromex.myrics.core.network;

import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;

import java.util.ArrayList;
import java.util.Map;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface MainService {
    @GET("main/todays_novels")
    Observable<Result<Page<Title>>> todayNovels(
            @Query("page")
            int page,
            @Query("per_page")
            int perPage);

    @GET("main/new_challenge")
    Observable<Result<Page<Title>>> newChallenge(
            @Query("page")
            int page,
            @Query("per_page")
            int perPage);

    /**
     * The top list comes back as a map from string keys to lists of titles, with no paging.
     */
    @GET("main/top4")
    Observable<Result<Map<String, ArrayList<Title>>>> topTitles();
}
