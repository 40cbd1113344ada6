/*
 * Static facade that forwards every user, cookie and locale call to one stored MyricsApplication.
 * setApplication must run before any other method. Until then the field is null and each
 * forwarding call throws a NullPointerException.
 */
package com.alromex.myrics.core;

import com.alromex.myrics.core.common.MyricsApplication;
import com.alromex.myrics.core.model.Locale;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.OnCompleteListener;

public class Session {
	private static MyricsApplication application;

	public static void setApplication(MyricsApplication application) {
		Session.application = application;
	}

	public static void updateUser(final OnCompleteListener<User> onCompleteListener) {
		application.updateUserInfo(onCompleteListener);
	}

	public static void setUser(User user) {
		application.setUser(user);
	}

	public static User getUser() {
		return application.getSessionUser();
	}

	public static void updateCookies() {
		application.updateCookies();
	}

	public static String getCookiesString() {
		return application.getCookiesString();
	}

    public static void setLocale(Locale locale) {
        application.setLocale(locale);
    }

    public static Locale getLocale() {
        return application.getLocale();
    }
}
