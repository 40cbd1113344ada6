/*
 * Robolectric tests of sign-in, automatic re-sign-in at start, sign-up and the coin purchase tab,
 * driving the real screens. Screens are opened through detail as DetailActivity with a
 * string-resource TITLE_KEY, or by building MainActivity. Clicks go to views by id, the main
 * looper is idled to run pending work, and waitFor polls until asynchronous API work shows its
 * effect. Outcomes are read from Session, the UserPrefs preferences, toasts, started activities
 * and the inherited server field.
 */
package com.alromex.myrics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.alromex.myrics.views.main.MainActivity_;
import com.alromex.myrics.views.my_page.BuyCoinFragment;
import com.alromex.myrics.views.viewer.DetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My page / buy coin, login, re-login at start and sign-up, on the screens the app
 * opens for them (DetailActivity with the TITLE_KEY it passes, MainActivity at start).
 */
public class AccountTest extends AppTestBase {

    /** A good email and password sign in, are saved in UserPrefs, and the screen closes. */
    @Test
    public void loginSignsInSavesCredentialsAndCloses() {
        // The login screen is DetailActivity opened with the login string as its key; the toolbar
        // must show the expected localized text.
        Activity login = detail(R.string.login);
        assertEquals("登入", ((TextView) login.findViewById(R.id.toolbar_title_text_view)).getText().toString());
        type(login, R.id.login_email_edit_text, "reader@myrics.test");
        type(login, R.id.login_password_edit_text, "reader123");
        // The request runs asynchronously, so its effects are awaited below, not checked at once.
        login.findViewById(R.id.login_button).performClick();

        waitFor(login::isFinishing);
        assertEquals("Reader", Session.getUser().getName());
        assertEquals("reader@myrics.test", userPrefs().getString("email", null));
        assertEquals("reader123", userPrefs().getString("password", null));
    }

    /** With email and password saved, MainActivity signs in again at start. */
    @Test
    public void mainActivitySignsInAgainWithSavedCredentials() {
        // commit writes synchronously, so MainActivity finds the pair as soon as it starts.
        userPrefs().edit().putString("email", "poor@myrics.test").putString("password", "poor123").commit();
        Robolectric.buildActivity(MainActivity_.class).setup();

        // A user here can only come from the sign-in MainActivity made with the saved pair; coin
        // count 2 belongs to that account.
        waitFor(() -> Session.getUser() != null);
        assertEquals("Poor", Session.getUser().getName());
        assertEquals(2, Session.getUser().getCoin());
    }

    /** Checks pass, a birth date is picked, both agreements ticked; the user is created. */
    @Test
    public void signUpCreatesTheUserAndCloses() {
        Activity signUp = signUpForm();
        signUp.findViewById(R.id.birth_date_button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so month 4 is May, which the form shows unpadded
        // as 1990-5-17.
        dialog.updateDate(1990, 4, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending main-thread work from the dialog run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-5-17", ((TextView) signUp.findViewById(R.id.birth_date_edit_text)).getText().toString());
        signUp.findViewById(R.id.gender_woman_radio_button).performClick();
        signUp.findViewById(R.id.agree_1_check_box).performClick();
        signUp.findViewById(R.id.agree_2_check_box).performClick();
        // Every check is met before this click: matching passwords, a date, a gender and both
        // agreements.
        signUp.findViewById(R.id.sign_up_button).performClick();

        waitFor(signUp::isFinishing);
        // The server must hold the account, and a sign-in with the typed password proves the
        // password was stored.
        assertTrue(server.userExists("new@myrics.test"));
        assertNotNull(server.signIn("new@myrics.test", "secret1"));
        assertEquals("Newbie님 로그인 해주세요.", ShadowToast.getTextOfLatestToast());
    }

    /** Signed in, the drawer's buy coin opens my page on its buy coin tab. */
    @Test
    public void buyCoinOpensMyPageOnTheBuyCoinTab() {
        signIn("reader@myrics.test", "reader123");
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.buy_coin_text_view).performClick();
        // The intent MainActivity started is taken from its shadow, so DetailActivity opens with
        // exactly the extras the app passed.
        ActivityController<DetailActivity_> controller = Robolectric.buildActivity(DetailActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity myPage = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = (TabLayout) myPage.findViewById(R.id.tab_layout);
        // Four tabs in order; buy coin is last, index 3, and both the tab bar and the pager must
        // select it.
        assertEquals(Arrays.asList("我的資料", "我的書櫃", "代幣紀錄", "購買代幣"), MainActivityTest.texts(tabs, 0));
        assertEquals(3, tabs.getSelectedTabPosition());
        ViewPager pager = (ViewPager) myPage.findViewById(R.id.recycler_view_pager);
        assertEquals(3, pager.getCurrentItem());
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>", so position 3
        // finds the buy coin page in the container's child manager.
        Fragment page = MainActivityTest.container(myPage).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.recycler_view_pager + ":3");
        assertTrue(page instanceof BuyCoinFragment);
        // A loaded URL shows the page ran WebViewFragment's afterViews with its EXTRA_URL
        // argument.
        assertNotNull(shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("我的頁面", ((TextView) myPage.findViewById(R.id.toolbar_title_text_view)).getText().toString());

        // Turned, my page shows its buy coin page again.
        Activity turned = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the restored page is found under the same tag and must be on screen, not
        // merely exist.
        Fragment again = MainActivityTest.container(turned).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.recycler_view_pager + ":3");
        assertTrue(again.getView().isShown());
    }

    /** A wrong password, typed or saved, goes to the web sign-in and signs nobody in. */
    @Test
    public void wrongPasswordTakesTheErrorPath() {
        Activity login = detail(R.string.login);
        type(login, R.id.login_email_edit_text, "reader@myrics.test");
        type(login, R.id.login_password_edit_text, "wrong");
        login.findViewById(R.id.login_button).performClick();

        // A failed sign-in starts LoginWebActivity instead of finishing, so the test waits for a
        // started activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoginWebActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(login.isFinishing());
        assertNull(Session.getUser());
        // Failed credentials are not written to UserPrefs.
        assertFalse(userPrefs().contains("email"));

        // A stale saved password sends MainActivity's automatic sign-in down the same web sign-in
        // path.
        userPrefs().edit().putString("email", "reader@myrics.test").putString("password", "stale").commit();
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginWebActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(Session.getUser());
    }

    /** Sign-up stops with its message for a missing agreement and for mismatched passwords. */
    @Test
    public void signUpRefusesMissingAgreementAndPasswordMismatch() {
        Context context = RuntimeEnvironment.getApplication();
        Activity signUp = signUpForm();
        // Only the first agreement is ticked, so the required_agree toast is expected.
        signUp.findViewById(R.id.agree_1_check_box).performClick();
        signUp.findViewById(R.id.sign_up_button).performClick();
        assertEquals(context.getString(R.string.required_agree), ShadowToast.getTextOfLatestToast());

        signUp.findViewById(R.id.agree_2_check_box).performClick();
        // Both agreements are now ticked, but the confirmation differs from the password, giving
        // the mismatch_password toast.
        type(signUp, R.id.check_password_edit_text, "secret2");
        signUp.findViewById(R.id.sign_up_button).performClick();
        assertEquals(context.getString(R.string.mismatch_password), ShadowToast.getTextOfLatestToast());

        // Idled so that any pending finish or request would have run before asserting that none
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(signUp.isFinishing());
        assertFalse(server.userExists("new@myrics.test"));
    }

    /** The email and name checks show the server's message: a taken email, a free name. */
    @Test
    public void emailAndNameChecksShowTheServersMessage() {
        Activity signUp = detail(R.string.sign_up);
        type(signUp, R.id.email_edit_text, "reader@myrics.test");
        signUp.findViewById(R.id.validate_email_button).performClick();
        // Each check answers with the server's own text, awaited as the latest toast.
        waitFor(() -> "This email is already in use.".equals(ShadowToast.getTextOfLatestToast()));
        type(signUp, R.id.name_edit_text, "Newbie");
        signUp.findViewById(R.id.validate_name_button).performClick();
        waitFor(() -> "This name is available.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** DetailActivity as the app opens it, with its TITLE_KEY. */
    private static Activity detail(int titleKey) {
        // TITLE_KEY carries a string resource id that selects the screen; idling lets its
        // fragments settle before the test uses it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity_.class).putExtra("TITLE_KEY", titleKey);
        Activity activity = Robolectric.buildActivity(DetailActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SharedPreferences userPrefs() {
        // Reads the UserPrefs file in private mode, where the credentials are expected to be
        // saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The sign-up screen with email, both passwords and name filled in. */
    private static Activity signUpForm() {
        // Passwords match here, so each test changes only the field it checks.
        Activity signUp = detail(R.string.sign_up);
        type(signUp, R.id.email_edit_text, "new@myrics.test");
        type(signUp, R.id.password_edit_text, "secret1");
        type(signUp, R.id.check_password_edit_text, "secret1");
        type(signUp, R.id.name_edit_text, "Newbie");
        return signUp;
    }
}
