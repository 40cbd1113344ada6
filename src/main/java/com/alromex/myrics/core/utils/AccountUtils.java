/*
 * Helper that checks whether a session user exists before an action that needs an account.
 */
package com.alromex.myrics.core.utils;

import android.content.Context;

import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.views.viewer.DetailActivity_;

public final class AccountUtils {
    private AccountUtils() {
    }

    /**
     * Returns true only when Session holds a user. Otherwise it opens DetailActivity on the login
     * title with request code 0 and returns false, so the caller should stop what it was doing.
     */
    public static boolean checkLogin(Context context) {
        boolean result = false;

        User user = Session.getUser();
        if (user == null) {
            DetailActivity_.intent(context)
                    .extra(DetailConstants.TITLE_KEY, R.string.login)
                    .startForResult(0);
        } else {
            result = true;
        }

        return result;
    }
}
