/*
 * AndroidAnnotations generates an app-wide preferences accessor storing email and password
 * strings.
 */
package com.alromex.myrics.core.common;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UserPrefs {
    String email();
    String password();
}
