/*
 * Robolectric tests for EpisodeViewActivity_. viewer builds the activity and waits until it has
 * handed its web view an HTML page through loadDataWithBaseURL. page reads that HTML back from the
 * ShadowWebView so the tests can check text and inline styles. Font level and color choice live in
 * the "ViewerOptionPrefs" SharedPreferences; the tests write them before the viewer starts and
 * check later viewers for the changes. Arrows, likes and the comment link act asynchronously, so
 * each check waits on the episode name label or the server. Starts of other activities are read
 * from the shadow's queue.
 */
package com.alromex.myrics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeViewActivity;
import com.alromex.myrics.views.viewer.EpisodeViewActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static com.alromex.myrics.ReadingTest.READER;
import static com.alromex.myrics.ReadingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The episode viewer, opened from the title's episode list. */
public class ViewerTest extends AppTestBase {

    /** The page the viewer last gave its web view, or null. */
    static String page(Activity viewer) {
        // Only loadDataWithBaseURL calls are recorded by this shadow accessor. Before the viewer
        // renders an episode it returns null, and page passes that null on.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) viewer.findViewById(R.id.content_web_view)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    static Activity viewer(Intent intent) {
        final Activity viewer = Robolectric.buildActivity(EpisodeViewActivity_.class, intent).setup().get();
        // setup runs the lifecycle through resume, but the episode arrives after a request.
        // Waiting for a page keeps the tests from reading an empty viewer.
        waitFor(() -> page(viewer) != null);
        return viewer;
    }

    /** The viewer as the episode list opens it, for a title fetched from the server. */
    static Activity openEpisode(int titleId, int episodeId) {
        return viewer(episodeIntent(titleId, episodeId));
    }

    static Intent episodeIntent(int titleId, int episodeId) {
        // The title is fetched blocking, the same way the list builds its intent, so the viewer
        // receives the same title object the list would pass.
        return EpisodeViewActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("EXTRA_TITLE", RestClient.createService(NovelService.class).getTitle(titleId).toBlocking().first().getResult())
                .extra("EXTRA_EPISODE_ID", episodeId).get();
    }

    static void clickAndWaitFor(final Activity viewer, int id, final String episodeName) {
        viewer.findViewById(id).performClick();
        // An arrow click only requests the other episode. The label changes when the answer
        // arrives, so the wait is on the expected name rather than on the click.
        waitFor(() -> text(viewer, R.id.episode_name_text_view).equals(episodeName));
    }

    @Test
    public void viewerShowsTheEpisodeWithSavedOptionsMovesLikesAndLinksComments() {
        signIn(READER, "reader123");
        // The options are written before the viewer is created because it reads them while
        // starting. Level 2 gives 16px, which fits 12 + 2 × level px. Color index 1 gives #444444
        // text on #cb9f6a.
        RuntimeEnvironment.getApplication().getSharedPreferences("ViewerOptionPrefs", Context.MODE_PRIVATE)
                .edit().putInt("fontSize", 2).putInt("colorIdx", 1).commit();
        Activity list = ReadingTest.openTitle(1);
        ReadingTest.rows(list).getChildAt(1).performClick();
        final Activity viewer = viewer(shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals("Spring Letters 1", text(viewer, R.id.episode_name_text_view));
        assertTrue(page(viewer).contains("This is the text of Spring Letters 1."));
        assertTrue(page(viewer).contains("color:#444444;background-color:#cb9f6a;font-size:16px"));

        viewer.findViewById(R.id.text_size_plus_text_view).performClick();
        viewer.findViewById(R.id.color_set4).performClick();
        // One plus click moves level 2 to 3, so 12 + 2 × 3 = 18px. color_set4 switches to white on
        // #444444.
        assertTrue(page(viewer).contains("color:#ffffff;background-color:#444444;font-size:18px"));
        // A second viewer started afterwards gets the same background and size, so the changes
        // were written back to the preferences.
        assertTrue(page(openEpisode(1, 3)).contains("background-color:#444444;font-size:18px")); // kept

        clickAndWaitFor(viewer, R.id.next_episode_image_view, "Spring Letters 2");
        assertTrue(page(viewer).contains("This is the text of Spring Letters 2."));
        clickAndWaitFor(viewer, R.id.prev_episode_image_view, "Spring Letters 1");

        // The count of 28 includes this reader's like. The first click removes it (27) and the
        // second restores it (28), and the server's count follows each step.
        assertEquals("28", text(viewer, R.id.episode_like_text_view)); // Reader likes episode 1
        viewer.findViewById(R.id.episode_like_layout).performClick();
        waitFor(() -> text(viewer, R.id.episode_like_text_view).equals("27"));
        assertEquals(27, server.episodeLikes(1));
        viewer.findViewById(R.id.episode_like_layout).performClick();
        waitFor(() -> text(viewer, R.id.episode_like_text_view).equals("28"));
        assertEquals(28, server.episodeLikes(1));

        assertEquals("13", text(viewer, R.id.episode_comment_text_view));
        viewer.findViewById(R.id.episode_comment_layout).performClick();
        Intent comments = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DetailActivity_.class.getName(), comments.getComponent().getClassName());
        // The comment link reuses DetailActivity_, with the comment_view title key and the title
        // and episode ids as extras.
        assertEquals(R.string.comment_view, comments.getIntExtra("TITLE_KEY", 0));
        assertEquals(1, comments.getIntExtra("EXTRA_TITLE_ID", 0));
        assertEquals(1, comments.getIntExtra("EXTRA_EPISODE_ID", 0));
    }

    @Test
    public void fontLevelStaysWithinZeroToFiveAndArrowsStopAtTheEnds() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ViewerOptionPrefs", Context.MODE_PRIVATE)
                .edit().putInt("fontSize", 5).commit();
        Activity viewer = openEpisode(19, 17); // the title's last episode
        viewer.findViewById(R.id.text_size_plus_text_view).performClick();
        // From level 5 a plus click stays at 5, so 12 + 2 × 5 = 22px.
        assertTrue(page(viewer).contains("font-size:22px"));
        for (int i = 0; i < 6; i++) {
            // Six minus clicks from 5 would reach −1 without a lower bound. The level stops at 0,
            // which is 12px.
            viewer.findViewById(R.id.text_size_minus_text_view).performClick();
        }
        assertTrue(page(viewer).contains("font-size:12px"));

        // Next on the last episode is expected to do nothing. The following waits go through
        // previous only.
        viewer.findViewById(R.id.next_episode_image_view).performClick();
        clickAndWaitFor(viewer, R.id.prev_episode_image_view, "My Roommate 2");
        clickAndWaitFor(viewer, R.id.prev_episode_image_view, "My Roommate 1");
        // Previous on the first episode likewise stays put, so the next arrow then leads to "My
        // Roommate 2".
        viewer.findViewById(R.id.prev_episode_image_view).performClick();
        clickAndWaitFor(viewer, R.id.next_episode_image_view, "My Roommate 2");
        assertEquals(null, shadowOf(viewer).getNextStartedActivity()); // no failed request
    }

    @Test
    public void lockedEpisodesAskForSignInOrPurchaseAndAFailedLikeKeepsTheCount() {
        final Activity signedOut = openEpisode(1, 3);
        signedOut.findViewById(R.id.episode_like_layout).performClick();
        waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        assertEquals(LoginWebActivity_.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        // The refused like leaves the shown count at 24.
        assertEquals("24", text(signedOut, R.id.episode_like_text_view));
        signedOut.findViewById(R.id.next_episode_image_view).performClick(); // 4 is limited
        waitFor(() -> shadowOf(signedOut).peekNextStartedActivity() != null);
        assertEquals(LoginWebActivity_.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        // The limited episode is not shown after the sign-in prompt, so the viewer keeps episode
        // 3.
        assertEquals("Spring Letters 3", text(signedOut, R.id.episode_name_text_view));
        // Opened at 4, the viewer shows nothing: the arrows and like have no episode to act on.
        Activity empty = Robolectric.buildActivity(EpisodeViewActivity_.class, episodeIntent(1, 4)).setup().get();
        // This wait also takes the sign-in start off the queue. The clicks below only have to run
        // without throwing on a viewer with no episode.
        waitFor(() -> shadowOf(empty).getNextStartedActivity() != null);
        empty.findViewById(R.id.next_episode_image_view).performClick();
        empty.findViewById(R.id.prev_episode_image_view).performClick();
        empty.findViewById(R.id.episode_like_layout).performClick();

        signIn(READER, "reader123");
        final Activity viewer = openEpisode(1, 6); // owned
        viewer.findViewById(R.id.next_episode_image_view).performClick();
        // Moving from owned episode 6 to paid episode 7 opens the same buy dialog the list uses.
        waitFor(() -> ReadingTest.buyDialog(viewer) != null);
        ReadingTest.buyDialog(viewer).getView().findViewById(R.id.confirm_buy_episode).performClick();
        // Confirming buys the episode and loads it in the same viewer, without leaving it.
        waitFor(() -> text(viewer, R.id.episode_name_text_view).equals("Spring Letters 7"));
        assertTrue(page(viewer).contains("This is the text of Spring Letters 7."));
        assertTrue(server.owns(READER, 7));
    }

    @Test
    public void tapsToggleTheMenusExceptAtTheEndsOfTheScroll() {
        Activity viewer = openEpisode(1, 1);
        View web = viewer.findViewById(R.id.content_web_view);
        View menu = viewer.findViewById(R.id.top_menu_linear_layout);
        View bottomMenu = viewer.findViewById(R.id.bottom_menu_linear_layout);
        // The menus start hidden. Each tap toggles both the top and bottom menus.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        tap(web);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, bottomMenu.getVisibility());
        tap(web);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(View.INVISIBLE, bottomMenu.getVisibility());
        ((EpisodeViewActivity) viewer).onScrollChanged(0, 0, 0, 40); // back at the top
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(web);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1f, menu.getAlpha(), 0.01f);
    }

    /** A touch down and up at one spot, then the menus' 300 ms animation. */
    static void tap(View view) {
        // The up event comes 50 ms later and moves 2 px and 1 px, so it is read as a tap rather
        // than a scroll.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 102, 101, 0));
        // Idling 400 ms of looper time passes the 300 ms animation, so visibility and alpha are
        // final when the caller checks them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
