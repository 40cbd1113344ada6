/*
 * Declares two persisted settings through AndroidAnnotations. It generates the MyricsPrefs_ class,
 * which reads and writes these values.
 */
package com.alromex.myrics.core;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface MyricsPrefs {
	@DefaultString("")
	String cookiesString();

	@DefaultBoolean(true)
	boolean firstLaunch();
}
