/*
 * Absolute URLs built by appending paths to BASE_URL. Each one is a compile-time constant.
 */
package com.alromex.myrics.core.constants;

public class UrlConstants {
    public static final String BASE_URL = "https://novels.example";
    public static final String SIGN_IN_URL = BASE_URL + "/signin";
    public static final String SIGN_UP_URL = BASE_URL + "/signup";
    public static final String SIGN_OUT_URL = BASE_URL + "/signout";
    public static final String HOME_URL1 = BASE_URL + "/sections/1/main"; // love story
    public static final String HOME_URL2 = BASE_URL + "/sections/2/main"; // cultural novel
    /**
     * MY_INFO and COIN_HISTORY share the /me/mobile prefix under ME.
     */
    public static final String MY_INFO = BASE_URL + "/me/mobile/info";
    public static final String ME = BASE_URL + "/me";
    public static final String COIN_HISTORY = BASE_URL + "/me/mobile/coin/history";
    public static final String NOTICE = BASE_URL + "/mobile/notices";
    /**
     * This differs from ME only by the #coin-payment fragment, so a full-string comparison tells
     * the two apart.
     */
    public static final String CHARGING_URL = BASE_URL + "/me#coin-payment";
    public static final String PAID_SUCCESS_URL = BASE_URL + "/store";
}
