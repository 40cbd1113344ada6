/*
 * Fragment that, once its views are bound, loads the address in its EXTRA_URL argument into the
 * layout's WebView with JavaScript on.
 */
package com.alromex.myrics.views.my_page;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alromex.myrics.R;
import com.alromex.myrics.views.common.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page of its EXTRA_URL argument; links open inside the same WebView.
 */
@EFragment(R.layout.fragment_web_view)
public class WebViewFragment extends BaseFragment {
    public static final String EXTRA_URL = "EXTRA_URL";

    @ViewById(R.id.web_view)
    WebView webView;

    @AfterViews
    public void afterViews() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(EXTRA_URL));
    }
}
