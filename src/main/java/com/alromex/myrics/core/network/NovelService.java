/*
 * Retrofit interface for single titles and their episodes. It covers paged episode and comment
 * lists, best comments, writing and deleting comments, likes on episodes and comments, keyword
 * search and buying an episode. Ids are put into the URL path. The path templates are sent exactly
 * as written, so a trailing slash on some routes but not on others becomes part of the request.
 */
package com.alromex.myrics.core.network;

import com.alromex.myrics.core.model.Comment;
import com.alromex.myrics.core.model.Episode;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;

import java.util.ArrayList;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface NovelService {
    @GET("titles/{title_id}")
    Observable<Result<Title>> getTitle(
            @Path("title_id")
            int titleId);

    /**
     * Episodes come back one page at a time, and the page number goes in the query string.
     */
    @GET("titles/{title_id}/episodes")
    Observable<Result<Page<Episode>>> episodeList(
            @Path("title_id")
            int titleId,
            @Query("page")
            int page);

    @GET("titles/{title_id}/episodes/{episode_id}/")
    Observable<Result<Episode>> episode(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId);

    @GET("titles/{title_id}/episodes/{episode_id}/comments")
    Observable<Result<Page<Comment>>> episodeComment(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId,
            @Query("page")
            int page);

    /**
     * Best comments come as a plain list with no page wrapper.
     */
    @GET("titles/{title_id}/episodes/{episode_id}/best_comments")
    Observable<Result<ArrayList<Comment>>> episodeBestComment(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId);

    /**
     * The comment text is sent as the form field "content".
     */
    @FormUrlEncoded
    @POST("titles/{title_id}/episodes/{episode_id}/comments/")
    Observable<Result<Comment>> writeEpisodeComment(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId,
            @Field("content")
            String content);

    /**
     * The reply is parsed into a raw Result with no type argument, so callers get no typed payload
     * back.
     */
    @DELETE("titles/{title_id}/episodes/{episode_id}/comments/{comment_id}/")
    Observable<Result> deleteEpisodeComment(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId,
            @Path("comment_id")
            int commentId);

    /**
     * Liking uses POST and unliking uses DELETE, both on the same likes path, and neither sends a
     * body.
     */
    @POST("titles/{title_id}/episodes/{episode_id}/comments/{comment_id}/likes/")
    Observable<Result> likeEpisodeComment(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId,
            @Path("comment_id")
            int commentId);

    @DELETE("titles/{title_id}/episodes/{episode_id}/comments/{comment_id}/likes/")
    Observable<Result> dislikeEpisodeComment(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId,
            @Path("comment_id")
            int commentId);

    /**
     * The episode like and unlike calls use the same POST and DELETE pair as the comment likes, on
     * the episode's own likes path.
     */
    @POST("titles/{title_id}/episodes/{episode_id}/likes/")
    Observable<Result> likeEpisode(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId);

    @DELETE("titles/{title_id}/episodes/{episode_id}/likes/")
    Observable<Result> dislikeEpisode(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId);

    /**
     * Search sends keyword, channel and page as query parameters on the bare titles path.
     */
    @GET("titles")
    Observable<Result<Page<Title>>> titleSearch(
            @Query("keyword")
            String keyword,
            @Query("channel")
            String channel,
            @Query("page")
            int page);

    /**
     * Buying is a POST with no form body. It carries only the title id and episode id in the path.
     */
    @POST("titles/{title_id}/episodes/{episode_id}/buy")
    Observable<Result> buyEpisode(
            @Path("title_id")
            int titleId,
            @Path("episode_id")
            int episodeId);
}
