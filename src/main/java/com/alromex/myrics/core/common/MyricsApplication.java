/*
 * Application subclass that holds the in-memory session user and locale, plus a cookie string
 * persisted in preferences. onCreate sets up crash reporting, the account service and the
 * translation table, then registers this instance with Session. updateUserInfo fetches the current
 * user off the main thread, stores it through Session and notifies the caller on the main thread.
 */
package com.alromex.myrics.core.common;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.util.Log;
import android.webkit.CookieManager;

import com.crashlytics.android.Crashlytics;
import com.alromex.myrics.core.MyricsPrefs_;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.model.Locale;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.OnCompleteListener;
import com.alromex.myrics.core.network.RestClient;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EApplication
public class MyricsApplication extends Application {
	/**
	 * Kept only in memory, unlike the cookie string in prefs, so it is empty again after a process
	 * restart.
	 */
	private User user;
	private Locale locale;

	/**
	 * Created in onCreate, so updateUserInfo must not run before onCreate.
	 */
	AccountService accountService;
	@Pref MyricsPrefs_ prefs;

	public User getSessionUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

	public void updateUserInfo(final OnCompleteListener<User> onCompleteListener) {
		accountService
                .me()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Result<User>>() {
					@Override
					public void onCompleted() {}
					@Override
					public void onError(Throwable e) {
						onCompleteListener.onError(e);
					}
					@Override
					public void onNext(Result<User> userResult) {
						User user = userResult.getResult();
						// Session forwards back to setUser on this instance, so the user is stored
						// before the listener runs.
						Session.setUser(user);

						onCompleteListener.onComplete(user);
					}
				});
	}

	public String getCookiesString() {
		return prefs.cookiesString().get();
	}

	public void updateCookies() {
		// Copies the WebView cookies for the site into preferences so that getCookiesString still
		// returns them after a restart.
		String cookies = CookieManager.getInstance().getCookie("https://novelsite.example");
		prefs.edit().cookiesString().put(cookies).apply();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		accountService = RestClient.createService(AccountService.class);
		// Both codes must match header columns of language.csv; ko is the column the lookup keys
		// come from.
		Language.setLanguage("zh_Hant_TW");
		Language.setStdLanguage("ko");

		AssetManager am = getAssets();
		try {
			// A missing or unreadable asset is ignored, and Language is left without a table.
			InputStream is = am.open("language.csv");
			Language.loadLanguage(is);
			is.close();
		} catch (IOException e) {

		}

		Log.d("test", Language.getString("취소"));

		// Registered last, so any Session call made before this point still finds no application.
		Session.setApplication(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
