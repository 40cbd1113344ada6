/*
 * Activity base that owns at most one indeterminate, non-cancelable progress dialog: showing
 * returns false when one is already up, and dismissing returns false when none is shown.
 */
package com.alromex.myrics.views.common;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.alromex.myrics.core.common.Language;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public boolean showProgressDialog() {
        boolean result = false;
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "米國度", Language.getString("잠시만 기다려주세요."), true, false);
            result = true;
        }
        return result;
    }

    public boolean dismissProgressDialog() {
        boolean result = false;
        if (progressDialog == null) {
            result =  false;
        } else {
            progressDialog.dismiss();
            // Cleared so the next showProgressDialog can create a new dialog.
            progressDialog = null;
            result =  true;
        }
        return result;
    }
}
