/*
 * Network helpers: a shared error handler that logs and sends the user to the web login screen,
 * and an OkHttp interceptor that checks replies for 401.
 */
package com.alromex.myrics.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Every error is handled the same way. String.valueOf turns a null message into the text
     * "null" rather than throwing, and then the web login screen is started.
     */
    public static void ErrorHandle(Context context, Throwable e) {
        Log.e("ERROR", String.valueOf(e.getLocalizedMessage()));
        LoginWebActivity_.intent(context).start();
    }

    public static Interceptor getEpisodeInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request is passed on first, so the status code checked below belongs to the
                // real server reply. That reply is returned unchanged.
                Response response = chain.proceed(chain.request());

                // The interceptor runs on the network thread, so any UI work has to be posted
                // through a Handler bound to the main looper.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                if (response.code() == 401) {
                    // 401 responses currently get no handling on the UI thread
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                return response;
            }
        };
    }
}
