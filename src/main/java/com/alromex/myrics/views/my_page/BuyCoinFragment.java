package com.alromex.myrics.views.my_page;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alromex.myrics.R;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.constants.UrlConstants;
import com.alromex.myrics.core.model.User;
import com.alromex.myrics.core.network.OnCompleteListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * Coin purchase tab: coins are bought on the web page of its EXTRA_URL argument. When the page
 * moves on to the paid-success page, the cookies are saved and the user (and coin count) is
 * fetched again, as ChargingWebActivity does.
 */
@EFragment(R.layout.fragment_web_view)
public class BuyCoinFragment extends WebViewFragment {
    /**
     * Runs after WebViewFragment's afterViews has loaded the page.
     */
    @AfterViews
    public void watchPaidSuccess() {
        // Replaces the plain WebViewClient from afterViews, so links still open in this WebView.
        webView.setWebViewClient(new BuyCoinWebViewClient());
    }

    private class BuyCoinWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // contains, not equals, so any URL that includes the paid-success URL, e.g. one with a
            // query string, also matches.
            if (url.contains(UrlConstants.PAID_SUCCESS_URL)) {
                showProgressDialog();
                // Saved before the user is fetched, because RestClient sends Session's cookie
                // string with every request.
                Session.updateCookies();
                Session.updateUser(new OnCompleteListener<User>() {
                    @Override
                    public void onComplete(User user) {
                        // The dialog closes on success and on failure alike.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressDialog();
                    }
                });
            }
        }
    }
}
