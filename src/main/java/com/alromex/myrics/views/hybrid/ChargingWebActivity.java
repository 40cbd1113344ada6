/*
 * Shows the site's coin-payment page in a WebView and closes once the user navigates away from it.
 * The view is hidden and a progress dialog from BaseActivity is shown at every page start. When
 * the payment page itself finishes loading, injected jQuery hides the site's header, tabs and
 * migration modal, and then the view is revealed. When navigation starts toward either main
 * section page or the store, the session cookies and user are refreshed, and the activity finishes
 * whether that refresh succeeds or fails.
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
public class ChargingWebActivity extends BaseActivity {

    @Pref
    MyricsPrefs_ myricsPrefs;

    @ViewById(R.id.web_view)
    WebView webView;

    /**
     * Incremented each time the payment page finishes loading.
     */
    int status = 0;

    @AfterViews
    public void afterViews() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyricsChargingWebViewClient());

        // The view is hidden right after the load starts and stays hidden until onPageFinished
        // sees the payment URL.
        webView.loadUrl("https://novelsite.example/me#coin-payment");

        webView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyricsChargingWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog shown here is dismissed only when the payment page finishes or the
            // session refresh calls back, so other intermediate pages keep it showing.
            showProgressDialog();

            webView.setVisibility(View.INVISIBLE);
            // Leaving the payment page for a main or store page means the purchase flow is done
            if (url.contains("https://novelsite.example/sections/1/main") || url.contains("https://novelsite.example/sections/2/main") || url.contains("https://novelsite.example/store")) {
                Session.updateCookies();
                Session.updateUser(new OnCompleteListener<User>() {
                    @Override
                    public void onComplete(User objects) {
                        dismissProgressDialog();
                        // Success and error both close the screen, so a failed user refresh still
                        // ends the purchase flow.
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
            // An exact match is needed, so the same page with any extra query or different
            // fragment is not trimmed or revealed.
            if (url.equals("https://novelsite.example/me#coin-payment")) {
                // Hide the site's own header and tabs inside the app
                webView.loadUrl("javascript:$('#main-header').hide();" +
                        "$('#main-body > .container').css('top', 10);" +
                        "$('#migration-confirm-modal').modal('hide');" +
                        "$('.mypage-header').hide();" +
                        "$('.mypage-tabs').hide();");


                webView.setVisibility(View.VISIBLE);
                status++;
                dismissProgressDialog();
            }
        }
    }
}
