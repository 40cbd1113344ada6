package com.alromex.myrics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.model.Result;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.AccountService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.views.main.MainActivity_;
import com.alromex.myrics.views.viewer.DetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The native app's menus: MainActivity_ against the API server
 * replacement, driven through the drawer, the action bar and the notice bar.
 */
public class MainActivityTest extends AppTestBase {

    /** Headers expand, one item is highlighted, each item puts its screen in the container. */
    @Test
    public void drawerHighlightsTheItemAndShowsItsScreen() {
        Activity activity = start();
        // Home is selected and shown as soon as the activity starts.
        assertTrue(drawerView(activity, R.id.home_text_view).isSelected());
        assertEquals("HomeFragment_", container(activity).getClass().getSimpleName());

        drawer(activity, R.id.love_story_text_view);
        assertEquals(View.VISIBLE, drawerView(activity, R.id.love_story_expandable_relative_layout).getVisibility());
        drawer(activity, R.id.offical_love_story_text_view);
        assertTrue(drawerView(activity, R.id.offical_love_story_text_view).isSelected());
        // The header stays selected together with the item under it.
        assertTrue(drawerView(activity, R.id.love_story_text_view).isSelected());
        assertFalse(drawerView(activity, R.id.home_text_view).isSelected());
        assertEquals(Arrays.asList("星期", "類型", "完結"), texts(container(activity).getView().findViewById(R.id.square_tab), R.id.title_text_view));

        // A second tap on an open header collapses it.
        drawer(activity, R.id.love_story_text_view);
        assertEquals(View.GONE, drawerView(activity, R.id.love_story_expandable_relative_layout).getVisibility());
        drawer(activity, R.id.cultural_novel_text_view);
        drawer(activity, R.id.ranking_cultural_novel_text_view);
        assertTrue(drawerView(activity, R.id.cultural_novel_text_view).isSelected());
        // Choosing an item under another header takes the selection off both the previous header
        // and its item.
        assertFalse(drawerView(activity, R.id.love_story_text_view).isSelected());
        assertFalse(drawerView(activity, R.id.offical_love_story_text_view).isSelected());
        assertEquals(Arrays.asList("正式連載", "精選", "挑戰"), texts(container(activity).getView().findViewById(R.id.square_tab), R.id.title_text_view));
    }

    /** Fault: tapping the current item again reloads nothing; the notice rotation goes on. */
    @Test
    public void reclickOnTheCurrentItemKeepsTheScreen() {
        Activity activity = start();
        waitFor(() -> "Welcome to Myrics".equals(noticeText(activity)));
        Fragment home = container(activity);
        // One five-second step moves the notice from the first to the second, before the tap.
        idleFor(5);
        drawer(activity, R.id.home_text_view);
        // Same instance: the tap did not replace the fragment.
        assertTrue(home == container(activity));
        assertTrue(drawerView(activity, R.id.home_text_view).isSelected());
        assertEquals("Server maintenance on Monday", noticeText(activity));
        idleFor(5);
        // The next step reaches the third notice, so the tap neither reset nor stopped the
        // rotation.
        assertEquals("New writers wanted", noticeText(activity));
    }

    /** The area's notices rotate every 5 s; a tap opens that notice's page. */
    @Test
    public void noticesRotateAndOpenTheShownNotice() {
        Activity activity = start();
        waitFor(() -> "Welcome to Myrics".equals(noticeText(activity)));
        idleFor(5);
        assertEquals("Server maintenance on Monday", noticeText(activity));
        activity.findViewById(R.id.notice_layout).performClick();
        Intent intent = next(activity);
        assertEquals(R.string.notice, intent.getIntExtra("TITLE_KEY", 0));
        // The notice shown after one rotation is notice 2.
        assertEquals(2L, intent.getLongExtra("NOTICE_ID_KEY", 0));
        assertEquals("https://novels.example/mobile/notices/2", webPage(intent));

        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.best_love_story_text_view);
        // The best area asks for its own notices, which replace home's.
        waitFor(() -> "Best novels of the month".equals(noticeText(activity)));
        drawer(activity, R.id.ranking_love_story_text_view);
        // The ranking area has no notice bar.
        assertEquals(View.GONE, activity.findViewById(R.id.notice_layout).getVisibility());
    }

    /** Drawer NOTICE opens the notice list page. */
    @Test
    public void drawerNoticeOpensTheNoticeList() {
        Activity activity = start();
        drawer(activity, R.id.notice_text_view);
        Intent intent = next(activity);
        // No notice id (read with a -1 default) means the list page rather than a single notice.
        assertEquals(-1L, intent.getLongExtra("NOTICE_ID_KEY", -1));
        assertEquals("https://novels.example/mobile/notices", webPage(intent));
    }

    /** The illust grid, a header and four sample cards. */
    @Test
    public void illustShowsItsSampleGrid() {
        Activity activity = start();
        drawer(activity, R.id.illust_text_view);
        View list = container(activity).getView().findViewById(R.id.illust_recycler_view);
        // Five texts: the header's and the four cards'. The header shows the same text as the
        // first card.
        assertEquals(Arrays.asList("Item 0", "Item 0", "Item 1", "Item 2", "Item 3"), texts(list, R.id.title_text_view));
    }

    /** Fault: my library asks for the login screen when signed out, and opens nothing else. */
    @Test
    public void signedOutMyLibraryOpensLogin() {
        Activity activity = start();
        shadowOf(activity).clickMenuItem(R.id.my_library_item);
        assertEquals(R.string.login, next(activity).getIntExtra("TITLE_KEY", 0));
        // Exactly one activity was started; a second one would be left in the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Signed in, My library opens my page on the library tab with the owned titles. */
    @Test
    public void myLibraryOpensTheLibraryTab() {
        Activity activity = signedIn();
        shadowOf(activity).clickMenuItem(R.id.my_library_item);
        Intent intent = next(activity);
        assertEquals(R.string.my_page, intent.getIntExtra("TITLE_KEY", 0));
        // Tab position 1 is the library.
        assertEquals(1, intent.getIntExtra("EXTRA_TAB_POSITION", 0));
        Activity detail = Robolectric.buildActivity(DetailActivity_.class, intent).setup().get();
        View root = detail.findViewById(R.id.container_frame_layout);
        // The owned titles arrive asynchronously, so the wait comes before the full check.
        waitFor(() -> texts(root, R.id.title_text_view).contains("Moonlit Cafe"));
        assertTrue(texts(root, R.id.title_text_view).containsAll(Arrays.asList("Spring Letters", "Moonlit Cafe")));
    }

    /** The drawer header shows the user's name and coins once the drawer toggles. */
    @Test
    public void drawerHeaderShowsTheSignedInUser() {
        Activity activity = signedIn();
        // The header is filled in only when the drawer toggles.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, drawerView(activity, R.id.drawer_user_info_layout).getVisibility());
        assertEquals("Reader", ((TextView) drawerView(activity, R.id.nick_name_text_view)).getText().toString());
        assertEquals("100", ((TextView) drawerView(activity, R.id.coin_text_view)).getText().toString());
        assertEquals(View.GONE, drawerView(activity, R.id.login_text_view).getVisibility());
        assertEquals(View.VISIBLE, drawerView(activity, R.id.logout_text_view).getVisibility());
    }

    /** Logout clears the session user, the API cookie, the web cookies (saved too) and the saved login. */
    @Test
    public void logoutClearsTheSession() {
        Activity activity = signedIn();
        // An API sign-in gives a cookie of the form "session=...".
        assertTrue(RestClient.cookie.startsWith("session="));
        // The site's cookies of a web sign-in, saved as the web sign-in saves them.
        CookieManager.getInstance().setCookie("https://novelsite.example", server.signIn("reader@myrics.test", "reader123"));
        Session.updateCookies();
        drawer(activity, R.id.logout_text_view);
        assertNull(Session.getUser());
        assertEquals("", RestClient.cookie);
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(activity.getSharedPreferences("UserPrefs", 0).getAll().isEmpty());
        // With the cleared cookie, me() either answers with no user or fails. onErrorReturn maps a
        // failure to null, so both outcomes show that no user is signed in.
        assertNull(RestClient.createService(AccountService.class).me().map(Result::getResult)
                .onErrorReturn(e -> null).toBlocking().first());
    }

    // ---- helpers shared with MainListsTest ----

    static Activity start() {
        Activity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Runs what setup posted to the main looper, so the first screen is in place when start
        // returns.
        idle();
        return activity;
    }

    /** Starts with saved credentials, which the activity signs in with. */
    static Activity signedIn() {
        // commit writes synchronously, so the credentials are stored before the activity reads
        // them during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", 0).edit()
                .putString("email", "reader@myrics.test").putString("password", "reader123").commit();
        Activity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Signing in with the saved credentials is asynchronous, so callers get the activity only
        // once the user is set.
        waitFor(() -> Session.getUser() != null);
        return activity;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    static Fragment container(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container_frame_layout);
    }

    static View drawerView(Activity activity, int id) {
        // The drawer is its own fragment; its items are looked up in that fragment's view.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.drawer).getView().findViewById(id);
    }

    static void drawer(Activity activity, int id) {
        drawerView(activity, id).performClick();
        // A click's effects are posted to the main looper; idling applies them before the next
        // step.
        idle();
    }

    static String noticeText(Activity activity) {
        View bar = activity.findViewById(R.id.notice_layout);
        // Returns null while the bar is hidden, which is why callers compare with the literal on
        // the left.
        return bar.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.notice_text_view)).getText().toString() : null;
    }

    /** The next activity started, which must be DetailActivity_. */
    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails if the started activity is anything other than DetailActivity_.
        assertEquals(DetailActivity_.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int titleId(Intent intent) {
        return ((Title) intent.getSerializableExtra("TITLE")).getId();
    }

    /** Builds the DetailActivity_ of the intent and returns the page its web view loads. */
    static String webPage(Intent intent) {
        Activity detail = Robolectric.buildActivity(DetailActivity_.class, intent).setup().get();
        // The web view's load happens in posted work, so the looper is idled before the URL is
        // read.
        idle();
        return shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The shown views under root with the id (0: every TextView), in layout order. */
    static List<View> views(View root, int id, List<View> out) {
        // Hidden subtrees are skipped, so GONE views and pages that are not shown never count.
        if (root == null || !root.isShown()) {
            return out;
        }
        if (id == 0 ? root instanceof TextView : root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
        return out;
    }

    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id, new ArrayList<View>())) {
            // Casts each match, so the id must belong to TextViews.
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Taps the item (card, tab, button) that shows the text, as a user would. */
    static void tap(View root, int id, String text) {
        press(root, id, text);
        idle();
    }

    /** Taps the item that shows the text, leaving what it posts to the main looper unrun. */
    static void press(View root, int id, String text) {
        for (View view : views(root, id, new ArrayList<View>())) {
            if (((TextView) view).getText().toString().equals(text)) {
                // The text itself usually has no listener. The click goes to the nearest ancestor
                // with one, such as the card or tab holding it.
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        // The message lists the texts that were shown, for diagnosis.
        throw new AssertionError("no " + text + " in " + texts(root, id));
    }
}
