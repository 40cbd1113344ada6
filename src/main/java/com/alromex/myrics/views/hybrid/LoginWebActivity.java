/*
 * Runs the site's sign-in flow in a WebView and closes once a main section page is reached. Each
 * page start hides the view and shows the progress dialog. If the start URL contains either main
 * section address, cookies and the user are refreshed and the activity finishes on either outcome.
 * On page finish, the sign-in and sign-up pages get their header and migration modal hidden by
 * injected jQuery. Every page except a main page is then revealed.
 */
package com.alromex.myrics.views.hybrid;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alromex.myrics.R;
import com.alromex.myrics.core.MyricsPrefs_;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.OnCompleteListener;
import com.alromex.myrics.views.common.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_web_main)
public class LoginWebActivity extends BaseActivity {

    @Pref
    MyricsPrefs_ myricsPrefs;

    @ViewById(R.id.web_view)
    WebView webView;

    /**
     * Incremented each time the sign-in or sign-up page finishes loading.
     */
    int status = 0;

    @AfterViews
    public void afterViews() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyricsLoginWebViewClient());
        // Loading begins hidden, and the view only becomes visible from onPageFinished.
        webView.loadUrl("https://novelsite.example/signin");

        webView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyricsLoginWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgressDialog();

            // Hiding at every start avoids showing a half-loaded page. The view stays hidden on
            // main pages because the screen is about to finish.
            webView.setVisibility(View.INVISIBLE);
            // Being redirected to a main page means the sign-in succeeded
            if (url.contains("https://novelsite.example/sections/1/main") || url.contains("https://novelsite.example/sections/2/main")) {
                Session.updateCookies();
                Session.updateUser(new OnCompleteListener<User>() {
                    @Override
                    public void onComplete(User objects) {
                        dismissProgressDialog();
                        // Both callbacks finish, so the screen closes even when the user refresh
                        // fails.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                        finish();
                    }
                });
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("test", url);
            // For the sign-in URL this block runs and then the last block runs too, because that
            // URL contains no main address. The view is therefore shown and the dialog dismissed
            // twice, which is harmless.
            if (url.equals("https://novelsite.example/signin")) {
                // Hide the site's own header inside the app
                webView.loadUrl("javascript:$('#main-header').hide();" +
                        "$('#main-body > .container').css('top', 10);" +
                        "$('#migration-confirm-modal').modal('hide');");


                webView.setVisibility(View.VISIBLE);
                status++;
                dismissProgressDialog();
            }

            // Sign-up gets the same trimming as sign-in. This is an exact match, so any query
            // string skips it.
            if (url.equals("https://novelsite.example/signup")) {
                webView.loadUrl("javascript:$('#main-header').hide();" +
                        "$('#main-body > .container').css('top', 10);" +
                        "$('#migration-confirm-modal').modal('hide');");
                webView.setVisibility(View.VISIBLE);
                status++;
                dismissProgressDialog();
            }

            // Any page but a main page, such as a password reset, is shown; a main page closes the screen.
            if (!url.contains("https://novelsite.example/sections/1/main") && !url.contains("https://novelsite.example/sections/2/main")) {
                webView.setVisibility(View.VISIBLE);
                dismissProgressDialog();
            }
        }
    }
}
