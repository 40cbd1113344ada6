package com.alromex.myrics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.common.Language;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.views.hybrid.ChargingWebActivity_;
import com.alromex.myrics.views.hybrid.ForceUpdateDialogFragment;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.alromex.myrics.views.hybrid.MainWebActivity;
import com.alromex.myrics.views.hybrid.MainWebActivity_;
import com.alromex.myrics.views.hybrid.TutorialActivity_;
import com.alromex.myrics.views.viewer.DetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web shell (MainWebActivity), its tutorial and update dialog, web sign-in and charging. */
public class WebShellTest extends AppTestBase {
    /**
     * The site every loaded URL below starts with.
     */
    private static final String SITE = "https://novelsite.example";

    /** The served locale becomes the language, then the site's home loads. */
    @Test
    public void homeSetsServedLocaleAndLoadsSite() {
        // The locale set before start is replaced by the one the server serves.
        Language.setLanguage("zh_Hans_CN");
        Activity main = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        waitFor(() -> url(main) != null);
        assertEquals(SITE, url(main));
        assertEquals("zh_Hant_TW", Language.getLanguage());
        // The translation table follows the new language.
        assertEquals("離開", Language.getString("종료"));

        // Without an answer to the locale request the home page still loads.
        offline(() -> {
            Activity offline = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
            waitFor(() -> url(offline) != null);
            assertEquals(SITE, url(offline));
        });
    }

    /** A forced version above 7 shows the dialog; exit closes the app, update opens the store. */
    @Test
    public void forcedUpdateDialogExitsOrOpensStore() {
        // Version 8 is above 7 and forced, so the dialog must show.
        server.setVersion(8, true);
        Activity first = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        waitFor(() -> updateDialog(first) != null);
        updateDialog(first).getView().findViewById(R.id.exit_button).performClick();
        assertTrue(first.isFinishing());

        // A second shell is built, since the first is finishing.
        Activity second = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        waitFor(() -> updateDialog(second) != null);
        updateDialog(second).getView().findViewById(R.id.ok_button).performClick();
        // Waits for the store intent, passing over other starts such as the tutorial.
        Intent store = started(Intent.ACTION_VIEW);
        assertEquals("https://play.google.com/store/apps/details?id=com.alromex.myrics", store.getDataString());
        assertTrue(second.isFinishing());
    }

    /** The dialog stays away for version 7 even when forced: only a version above 7 is checked. */
    @Test
    public void noUpdateDialogAtVersionSevenEvenWhenForced() {
        server.setVersion(7, true);
        Activity atSeven = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        // poll gives false when the dialog never appeared.
        assertFalse(poll(() -> updateDialog(atSeven) != null));
    }

    /** The first start shows the tutorial's two pages in the served language, then next closes it; later starts skip it. */
    @Test
    public void tutorialOnFirstStartOnly() {
        server.setLocale("zh_Hans_CN");
        // Only created: the tutorial start is read from the started queue, not launched.
        Robolectric.buildActivity(MainWebActivity_.class).create();
        // The tutorial is built from the intent the shell started, so it gets the shell's extras.
        Activity tutorial = Robolectric.buildActivity(TutorialActivity_.class,
                started(TutorialActivity_.class.getName())).setup().get();
        ImageView image = tutorial.findViewById(R.id.tutorial_image_view);
        // The served locale picks these drawables.
        assertEquals(R.drawable.img_tut_sim1, shadowOf(image.getDrawable()).getCreatedFromResId());
        tutorial.findViewById(R.id.next_button).performClick();
        assertEquals(R.drawable.img_tut_sim2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(tutorial.isFinishing());
        tutorial.findViewById(R.id.next_button).performClick();
        // Next on the second page closes the tutorial.
        assertTrue(tutorial.isFinishing());

        Robolectric.buildActivity(MainWebActivity_.class).setup();
        // A later start of the shell starts nothing: the first start was remembered.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The page's startTitle opens the title's episode list, view type 0 for challenge, else 1. */
    @Test
    public void pageOpensTitleWithViewTypeOfChannel() {
        Activity main = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        // The bridge is registered under the name "android" that the page calls.
        MainWebActivity.JavaScriptBridge page =
                (MainWebActivity.JavaScriptBridge) shadowOf(web(main)).getJavascriptInterface("android");

        page.startTitle(19);
        Intent challenge = started(DetailActivity_.class.getName());
        assertEquals(19, ((Title) challenge.getSerializableExtra("TITLE")).getId());
        assertEquals(0, challenge.getIntExtra("VIEW_TYPE", -1));
        // The same key the episode list gets in ReadingTest.openTitle.
        assertEquals(R.string.episode_inventory, challenge.getIntExtra("TITLE_KEY", -1));

        page.startTitle(1);
        Intent official = started(DetailActivity_.class.getName());
        assertEquals(1, ((Title) official.getSerializableExtra("TITLE")).getId());
        assertEquals(1, official.getIntExtra("VIEW_TYPE", -1));
    }

    /** A title the server doesn't know (404) ends in the error path: the web sign-in opens. */
    @Test
    public void unknownTitleGoesToErrorPath() {
        Activity main = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        ((MainWebActivity.JavaScriptBridge) shadowOf(web(main)).getJavascriptInterface("android")).startTitle(999);
        // Passes once the sign-in start is seen.
        started(LoginWebActivity_.class.getName());
    }

    /** Back goes back in the page; without history a toast, and a second press exits. */
    @Test
    public void backGoesBackThenToastsThenExits() {
        Activity main = Robolectric.buildActivity(MainWebActivity_.class).setup().get();
        waitFor(() -> url(main) != null);
        // canGoBack picks the branch: history goes back in the page, none goes to the toast.
        shadowOf(web(main)).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web(main)).getGoBackInvocations());

        shadowOf(web(main)).setCanGoBack(false);
        main.onBackPressed();
        // The first press without history only shows the toast.
        assertEquals("再按一次即可離開。", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** After a sign-in elsewhere, returning to the shell reloads the page once, not on later returns. */
    @Test
    public void resumeAfterSignInReloadsOnce() {
        ActivityController<MainWebActivity_> controller = Robolectric.buildActivity(MainWebActivity_.class).setup();
        waitFor(() -> url(controller.get()) != null);
        // The reload loads the current history entry, so the last loaded URL then becomes this
        // one.
        shadowOf(web(controller.get())).pushEntryToHistory(SITE + "/titles/1");
        signIn("reader@myrics.test", "reader123");

        // The first resume after the sign-in reloads.
        controller.pause().resume();
        assertEquals(SITE + "/titles/1", url(controller.get()));
        shadowOf(web(controller.get())).pushEntryToHistory(SITE + "/titles/2");
        controller.pause().resume();
        // Still /titles/1: the second resume loaded nothing, though the history now ends at
        // /titles/2.
        assertEquals(SITE + "/titles/1", url(controller.get()));
    }

    /** The sign-in page moving to a main page saves the cookies, sets the user and closes. */
    @Test
    public void webSignInSavesCookiesAndSetsUser() {
        Activity login = Robolectric.buildActivity(LoginWebActivity_.class).setup().get();
        assertEquals(SITE + "/signin", url(login));
        // Any other page, such as a password reset, shows as it is.
        shadowOf(web(login)).getWebViewClient().onPageStarted(web(login), SITE + "/password/new", null);
        shadowOf(web(login)).getWebViewClient().onPageFinished(web(login), SITE + "/password/new");
        assertEquals(View.VISIBLE, web(login).getVisibility());
        // The latest dialog is closed once the page has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String cookie = server.signIn("reader@myrics.test", "reader123");
        // The cookie goes into CookieManager for the site, where the sign-in reads it as the page
        // moves on.
        CookieManager.getInstance().setCookie(SITE, cookie);
        // A /sections/<n>/main page counts as signed in; only its start is needed.
        shadowOf(web(login)).getWebViewClient().onPageStarted(web(login), SITE + "/sections/1/main", null);

        waitFor(login::isFinishing);
        assertEquals("Reader", Session.getUser().getName());
        // Session keeps the cookie string as the manager returned it.
        assertEquals(cookie, Session.getCookiesString());
    }

    /** Without a session the server refuses `me` (401): the sign-in closes with nobody signed in. */
    @Test
    public void webSignInWithoutSessionClosesSignedOut() {
        Activity login = Robolectric.buildActivity(LoginWebActivity_.class).setup().get();
        // With no cookie set, the `me` request gets a 401.
        shadowOf(web(login)).getWebViewClient().onPageStarted(web(login), SITE + "/sections/2/main", null);
        waitFor(login::isFinishing);
        assertNull(Session.getUser());
    }

    /** The payment page moving to the store refreshes the user and closes; billing grants nothing. */
    @Test
    public void chargingRefreshesUserAndCloses() {
        Activity charging = Robolectric.buildActivity(ChargingWebActivity_.class).setup().get();
        assertEquals(SITE + "/me#coin-payment", url(charging));
        // The cookie is set before the move, so the refresh asks as this reader.
        CookieManager.getInstance().setCookie(SITE, server.signIn("reader@myrics.test", "reader123"));
        shadowOf(web(charging)).getWebViewClient().onPageStarted(web(charging), SITE + "/store", null);

        waitFor(charging::isFinishing);
        // Still 100, the same as before: charging grants no coins here.
        assertEquals(100, Session.getUser().getCoin());
        assertEquals(100, server.coins("reader@myrics.test"));
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.web_view);
    }

    private static String url(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    private static Fragment updateDialog(Activity activity) {
        Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("");
        // Tag "" can hold other dialogs. Only a ForceUpdateDialogFragment that has its view
        // counts.
        return dialog instanceof ForceUpdateDialogFragment && dialog.getView() != null ? dialog : null;
    }

    /**
     * Waits for the app to start an activity with this class name or action; earlier other starts
     * are passed over. One already started is taken before the looper runs on, as the system
     * would start it at once.
     */
    private static Intent started(String what) {
        // An array lets the lambda store the result. It is checked once before the looper runs on.
        Intent[] found = {next(what)};
        if (found[0] == null) {
            // The assignment inside the condition keeps the intent that matched.
            waitFor(() -> (found[0] = next(what)) != null);
        }
        return found[0];
    }

    private static Intent next(String what) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each call removes an intent from the queue, so starts that do not match are dropped for
        // good.
        for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
            // && binds before ||. Implicit intents such as ACTION_VIEW have no component and match
            // by action only.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}
