/*
 * Retrofit interface for the account endpoints: sign-in, sign-up, e-mail and name checks, the
 * current user, and a paged library of titles. Every method returns an RxJava Observable that
 * wraps the server reply in Result, so callers pick the threads and subscribe. The POST methods
 * are form-encoded, so their arguments travel as form fields in the request body.
 */
package com.alromex.myrics.core.network;

import com.alromex.myrics.core.model.Message;
import com.alromex.myrics.core.model.Page;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.model.User;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface AccountService {
    @FormUrlEncoded
    @POST("signin")
    Observable<Result<User>> login(@Field("email") String email, @Field("password") String password);

    /**
     * SignUpFragment sends the birth date as it was typed or picked, and sends both agreement
     * flags as true, because it refuses to submit while either box is unchecked.
     */
    @FormUrlEncoded
    @POST("signup")
    Observable<Result<User>> signUp(@Field("email") String email,
                                    @Field("password") String password,
                                    @Field("name") String name,
                                    @Field("birth_date") String birthDate,
                                    @Field("gender") String gender,
                                    @Field("agree_1") boolean agree1,
                                    @Field("agree_2") boolean agree2);

    @FormUrlEncoded
    @POST("validate_email")
    Observable<Result<Message>> validateEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("validate_name")
    Observable<Result<Message>> validateName(@Field("name") String name);

    @GET("me")
    Observable<Result<User>> me();

    /**
     * The page number goes into the query string as "page".
     */
    @GET("library")
    Observable<Result<Page<Title>>> myLibrary(@Query("page") int page);
}
