package com.alromex.myrics.core;

import android.content.Context;

/**
 * Typed access to the "MyricsPrefs" shared preferences file; key names and defaults must stay in
 * step with MyricsPrefs.
 */
public final class MyricsPrefs_
    extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper
{


    public MyricsPrefs_(android.content.Context context) {
        // Opened in private mode, so only this app can read the stored cookie string.
        super(context.getSharedPreferences("MyricsPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a fresh editor; changes take effect only after apply or commit on it.
     */
    public MyricsPrefs_.MyricsPrefsEditor_ edit() {
        return new MyricsPrefs_.MyricsPrefsEditor_(getSharedPreferences());
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField cookiesString() {
        // Yields an empty string until cookies have been saved once.
        return stringField("cookiesString", "");
    }

    public org.androidannotations.api.sharedpreferences.BooleanPrefField firstLaunch() {
        // Reads true until something writes false, which marks the first launch.
        return booleanField("firstLaunch", true);
    }

    public static final class MyricsPrefsEditor_
        extends org.androidannotations.api.sharedpreferences.EditorHelper<MyricsPrefs_.MyricsPrefsEditor_>
    {


        MyricsPrefsEditor_(android.content.SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public org.androidannotations.api.sharedpreferences.StringPrefEditorField<MyricsPrefs_.MyricsPrefsEditor_> cookiesString() {
            return stringField("cookiesString");
        }

        public org.androidannotations.api.sharedpreferences.BooleanPrefEditorField<MyricsPrefs_.MyricsPrefsEditor_> firstLaunch() {
            return booleanField("firstLaunch");
        }

    }

}
