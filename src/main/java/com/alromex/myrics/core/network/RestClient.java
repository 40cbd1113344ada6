/*
 * Builds Retrofit services that share one Gson setup and one cookie step. Each createService call
 * makes a new OkHttpClient. The cookie interceptor is added first, then the optional logging
 * interceptor and the caller's interceptor. Retrofit is pointed at the base URL, which the system
 * property myrics.api overrides. The static cookie field is state shared by every service: each
 * request reads it, and each Set-Cookie in a response overwrites it.
 */
package com.alromex.myrics.core.network;

import android.util.Log;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.constants.UrlConstants;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Makes the Retrofit services. Every request carries the API session cookie and the web pages'
 * cookies; a Set-Cookie from the API replaces the session cookie.
 */
public class RestClient {
    private static final String TAG = "RestClient";

    /**
     * The API's session cookie as "name=value"; cleared on logout.
     */
    public static volatile String cookie = "";

    /**
     * LOWER_CASE_WITH_UNDERSCORES reads a field such as coverImageUrl from the JSON key
     * cover_image_url.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private static final Interceptor cookieInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Example: cookie "sid=1" and session cookies "a=2; b=3" give "sid=1; a=2; b=3". With
            // both empty, no Cookie header is added.
            String cookies = joinCookies(cookie, Session.getCookiesString());
            if (!cookies.isEmpty()) {
                request = request.newBuilder().header("Cookie", cookies).build();
            }

            Response response = chain.proceed(request);

            // Only the part before the first ";" is kept, so "sid=abc; Path=/" stores "sid=abc".
            // With several Set-Cookie headers, the last one wins.
            for (String setCookie : response.headers("Set-Cookie")) {
                cookie = setCookie.split(";", 2)[0].trim();
            }
            return response;
        }
    };

    private static final Interceptor loggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Log.d(TAG, request.method() + " " + request.urlString());
            Response response = chain.proceed(request);
            Log.d(TAG, response.code() + " " + request.urlString());
            return response;
        }
    };

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, false, null);
    }

    public static <S> S createService(Class<S> serviceClass, boolean logging) {
        return createService(serviceClass, logging, null);
    }

    public static <S> S createService(Class<S> serviceClass, Interceptor interceptor) {
        return createService(serviceClass, false, interceptor);
    }

    private static <S> S createService(Class<S> serviceClass, boolean logging, Interceptor interceptor) {
        OkHttpClient client = new OkHttpClient();
        // Interceptors run in the order added, so logging and the caller's interceptor already see
        // the request with its Cookie header.
        client.interceptors().add(cookieInterceptor);
        if (logging) {
            client.interceptors().add(loggingInterceptor);
        }
        if (interceptor != null) {
            client.interceptors().add(interceptor);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("myrics.api", UrlConstants.BASE_URL + "/api/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }

    /**
     * Joins the cookie strings with "; ", leaving out null and empty ones.
     */
    private static String joinCookies(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Blank parts are skipped before any separator is written, so no leading, trailing or
            // doubled "; " appears.
            if (part == null || part.trim().isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(part.trim());
        }
        return builder.toString();
    }
}
