/*
 * The app's main screen: a WebView hosting the site, with native hooks around it. At startup it
 * creates the REST services and configures the WebView with JavaScript on, fixed text zoom, a
 * marked user agent, a page bridge and native alert dialogs. It then fetches the locale before the
 * first load, so the language is set before the site opens; on a first launch it also starts the
 * tutorial. In parallel, a version check may raise the force-update dialog. The page can call
 * window.android.startTitle to open a native title detail screen. onResume reloads once after a
 * sign-in, and back steps through web history before a double-press exit.
 */
package com.alromex.myrics.views.hybrid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alromex.myrics.R;
import com.alromex.myrics.core.MyricsPrefs_;
import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.constants.DetailConstants;
import com.alromex.myrics.core.constants.TypeConstants;
import com.alromex.myrics.core.model.Locale;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.model.Version;
import com.alromex.myrics.core.network.CommonService;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.core.utils.NetworkUtils;
import com.alromex.myrics.views.common.BaseActivity;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeFragment;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EActivity(R.layout.activity_web_main)
public class MainWebActivity extends BaseActivity {

    private static final String HOST_URL = "https://novelsite.example";

    String prevUrl = "";
    @Pref
    MyricsPrefs_ prefs;

    @ViewById(R.id.web_view)
    WebView webView;

    /**
     * Both services are created in afterViews, so startTitle must not run before then.
     */
    NovelService novelService;
    CommonService commonService;

    /**
     * Set once a signed-in user is first seen on resume; nothing here clears it.
     */
    boolean isSignIn = false;
    /**
     * Time of the last back press that showed the exit toast, in epoch milliseconds; it starts at
     * 0.
     */
    private long prevTime;

    @AfterViews
    public void afterViews() {
        novelService = RestClient.createService(NovelService.class);
        commonService = RestClient.createService(CommonService.class);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(100);
        }

        // Pins text scaling at 100% so the system font size doesn't resize the site's layout.
        settings.setTextZoom(100);

        // Appends " myrics-android" to the default agent, so every request from this WebView
        // carries that marker.
        settings.setUserAgentString(webView.getSettings().getUserAgentString() + " myrics-android");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is on only for debuggable builds.
            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Exposed to page scripts as window.android.
        webView.addJavascriptInterface(new JavaScriptBridge(), "android");


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(MainWebActivity.this)
                        .setTitle("AlertDialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

        });

        // The first page load waits for this call. On error the site loads without setting a
        // language; on success the session locale and Language are set first.
        commonService.getLocale()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Locale>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        webView.loadUrl(HOST_URL);
                    }

                    @Override
                    public void onNext(Result<Locale> localeResult) {
                        Session.setLocale(localeResult.getResult());
                        Language.setLanguage(localeResult.getResult().getLocale());
                        if (prefs.firstLaunch().get()) {
                            // The flag is cleared before the tutorial starts, so it appears only
                            // on the first launch that gets a locale.
                            prefs.edit().firstLaunch().put(false).apply();
                            TutorialActivity_.intent(MainWebActivity.this).start();
                        }
                        webView.loadUrl(HOST_URL);
                    }
                });

        commonService.getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Version>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<Version> versionResult) {
                        Log.d("test", "vvvv" + versionResult.getResult().getAndroid().getVersion());
                        // Both conditions are needed. For example, version 8 with forceUpdate true
                        // shows the dialog, while version 7, or version 8 with forceUpdate false,
                        // does not. A failed version call is ignored.
                        if (versionResult.getResult().getAndroid().getVersion() > 7 && versionResult.getResult().getAndroid().isForceUpdate()) {
                            ForceUpdateDialogFragment_.showDialog(getSupportFragmentManager());
                        }
                    }
                });
    }

    /**
     * Called by the web page as window.android.startTitle(id), off the UI thread.
     */
    public class JavaScriptBridge {
        @JavascriptInterface
        public void startTitle(final int titleId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainWebActivity.this.startTitle(titleId);
                }
            });
        }
    }

    /**
     * Shows progress, fetches the title off the main thread, and opens DetailActivity with the
     * title and a view type on the main thread. On an error, NetworkUtils.ErrorHandle is called.
     */
    public void startTitle(int titleId) {

        showProgressDialog();

        novelService.getTitle(titleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<Title>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        NetworkUtils.ErrorHandle(MainWebActivity.this, e);
                    }

                    @Override
                    public void onNext(Result<Title> titleResult) {
                        Title title = titleResult.getResult();
                        int viewType = EpisodeFragment.TYPE_HORIZONTAL;

                        if (title.getChannel().equals(TypeConstants.CHANNEL_CHALLENGE)) {
                            // Challenge-channel titles open with vertical episodes; every other
                            // channel uses horizontal.
                            viewType = EpisodeFragment.TYPE_VERTICAL;
                        }

                        DetailActivity_.intent(MainWebActivity.this)
                                .extra(DetailConstants.TITLE_KEY, R.string.episode_inventory)
                                .extra(EpisodeFragment.EXTRA_VIEW_TYPE, viewType)
                                .extra(EpisodeFragment.EXTRA_TITLE, title)
                                .start();
                        dismissProgressDialog();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload once after the user has signed in elsewhere
        if (!isSignIn && Session.getUser() != null) {
            // Set before reloading, so later resumes while still signed in don't reload again.
            isSignIn = true;
            webView.loadUrl(webView.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // Back moves through web history first; only with no history left does the exit logic
            // apply.
            webView.goBack();
        } else {
            Log.d("test", "" + Calendar.getInstance().getTimeInMillis());
            // Exit only on a second back press within one second
            if (Calendar.getInstance().getTimeInMillis() - prevTime > 1000) {
                Toast.makeText(this, Language.getString("한번더 누르시면 종료합니다."), Toast.LENGTH_SHORT).show();
                // Example: with prevTime 0, a press at 5000 ms is more than 1000 ms later, so the
                // toast shows and prevTime becomes 5000. A press at 5600 ms is only 600 ms later
                // and exits.
                prevTime = Calendar.getInstance().getTimeInMillis();
            } else {

                super.onBackPressed();
            }
        }
    }

}
