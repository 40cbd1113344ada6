/*
 * Retrofit interface for shared catalogue data: locale strings, app version, banners and notices
 * for an area, and the genres and titles of a section. Overloads share one path and differ only in
 * the optional filters they add. Choosing the overload with fewer parameters leaves those query
 * keys out of the request entirely, so the server applies its own default. Each call returns an
 * Observable of Result for the caller to subscribe to.
 */
package com.alromex.myrics.core.network;

import com.alromex.myrics.core.model.Banner;
import com.alromex.myrics.core.model.Genre;
import com.alromex.myrics.core.model.Locale;
import com.alromex.myrics.core.model.Notice;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.model.Version;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface CommonService {
    @GET("i18n")
    Observable<Result<Locale>> getLocale();

    @GET("version")
    Observable<Result<Version>> getVersion();

    @GET("banners")
    Observable<Result<List<Banner>>> getBanners(
            @Query("area") String area);

    @GET("notices")
    Observable<Result<List<Notice>>> getNotices(
            @Query("area") String area);

    /**
     * The section id fills the {section_id} segment of the path, and the channel is sent as a
     * query parameter.
     */
    @GET("sections/{section_id}/genres")
    Observable<Result<ArrayList<Genre>>> genresList(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel);

    /**
     * Same request as the overload above, plus an is_finished filter, for example
     * sections/3/genres?channel=c&is_finished=true.
     */
    @GET("sections/{section_id}/genres")
    Observable<Result<ArrayList<Genre>>> genresList(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel,
            @Query("is_finished")
            boolean isFinished);

    @GET("sections/{section_id}/weekdays/{day_name}")
    Observable<Result<ArrayList<Title>>> titlesPerWeekdayList(
            @Path("section_id")
            int sectionId,
            @Path("day_name")
            String dayName,
            @Query("channel")
            String channel);

    /**
     * The four titlesList overloads hit the same endpoint. The plainest one sends only channel and
     * page. The ones after it add genre_id, is_finished, or both.
     */
    @GET("sections/{section_id}/titles")
    Observable<Result<Page<Title>>> titlesList(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel,
            @Query("page")
            int page);

    @GET("sections/{section_id}/titles")
    Observable<Result<Page<Title>>> titlesList(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel,
            @Query("genre_id")
            int genreId,
            @Query("page")
            int page);

    @GET("sections/{section_id}/titles")
    Observable<Result<Page<Title>>> titlesList(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel,
            @Query("is_finished")
            boolean isFinished,
            @Query("page")
            int page);

    @GET("sections/{section_id}/titles")
    Observable<Result<Page<Title>>> titlesList(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel,
            @Query("genre_id")
            int genreId,
            @Query("is_finished")
            boolean isFinished,
            @Query("page")
            int page);

    /**
     * Same path as titlesList, but it also sends per_page so the caller sets the page size.
     */
    @GET("sections/{section_id}/titles")
    Observable<Result<Page<Title>>> getTitleWithPerPage(
            @Path("section_id")
            int sectionId,
            @Query("channel")
            String channel,
            @Query("page")
            int page,
            @Query("per_page")
            int perPage);


}
