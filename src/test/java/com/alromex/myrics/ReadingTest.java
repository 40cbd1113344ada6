/*
 * Robolectric tests for the title's episode list and the paths that lead from it. openTitle
 * fetches the title over RestClient, builds DetailActivity_ with the extras the home cards pass,
 * and waits until episode rows arrive. rows, text and tap then read and click rows by position.
 * Each tap takes its started intent off the shadow's queue, so an intent left by an earlier tap
 * does not show up in the next one. The tests assume the list is fully laid out, so a row's child
 * index equals its position: the header, then episodes, then a "more" row while pages remain.
 */
package com.alromex.myrics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alromex.myrics.core.Session;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.core.network.NovelService;
import com.alromex.myrics.core.network.RestClient;
import com.alromex.myrics.views.hybrid.ChargingWebActivity_;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.alromex.myrics.views.viewer.DetailActivity_;
import com.alromex.myrics.views.viewer.EpisodeViewActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The title detail with its episode list, opening and buying episodes, and the
 * reload after the viewer returns. The list's rows are the RecyclerView's item views: header at 0.
 */
public class ReadingTest extends AppTestBase {
    static final String READER = "reader@myrics.test";

    /** DetailActivity_ with the title's episode list, opened as the home cards open it. */
    static Activity openTitle(int titleId) {
        // The title is read synchronously: toBlocking().first() waits for the single API answer,
        // and getResult unwraps it. Its channel then picks VIEW_TYPE: 0 for "challenge" and 1 for
        // any other channel.
        Title title = RestClient.createService(NovelService.class).getTitle(titleId).toBlocking().first().getResult();
        Intent intent = DetailActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("TITLE_KEY", R.string.episode_inventory)
                .extra("VIEW_TYPE", "challenge".equals(title.getChannel()) ? 0 : 1)
                .extra("TITLE", title).get();
        final Activity activity = Robolectric.buildActivity(DetailActivity_.class, intent).setup().get();
        // More than one child means at least one episode row has been added after the header.
        // Returning earlier would leave the tests reading a list that has only its header.
        waitFor(() -> rows(activity).getChildCount() > 1);
        return activity;
    }

    /** The item views of the activity's (first) RecyclerView. */
    static ViewGroup rows(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(0);
    }

    /** The text of the view with the id under root, a View or an Activity. */
    static String text(Object root, int id) {
        // The cast in the next line throws if the id names a view that is not a TextView. If the
        // id is absent, it fails on the null view.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Taps the list's row and returns the started activity's class name, or null. */
    static String tap(Activity activity, int position) {
        rows(activity).getChildAt(position).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue. It is null when the
        // click started nothing, for example when a paid episode opens the buy dialog instead.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The buy dialog, shown with the tag "". */
    static DialogFragment buyDialog(Activity activity) {
        // This stays null until the dialog fragment has been added, which happens after an
        // asynchronous step, so callers poll it through waitFor.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void titleDetailShowsHeaderAndPagedEpisodesWithLabels() {
        signIn(READER, "reader123");
        final Activity activity = openTitle(1);
        View header = rows(activity).getChildAt(0);
        assertEquals("Spring Letters", text(header, R.id.title_text_view));
        assertEquals("Running official novel.", text(header, R.id.synopsis_text_view));
        // Page one holds episodes 1 to 10, so the count is 1 header + 10 episodes + 1 "more" row =
        // 12.
        assertEquals(12, rows(activity).getChildCount()); // header, episodes 1-10, more
        assertEquals("免費", text(rows(activity).getChildAt(1), R.id.episode_coin_text_view));
        assertEquals("免費", text(rows(activity).getChildAt(4), R.id.episode_coin_text_view));
        assertEquals("已擁有", text(rows(activity).getChildAt(6), R.id.episode_coin_text_view));
        View paid = rows(activity).getChildAt(7);
        assertEquals("3", text(paid, R.id.episode_coin_text_view));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ic_coin_image_view).getVisibility());

        // After the second page loads there are 13 rows: the header and episodes 1 to 12. The
        // "more" row is gone because no page remains.
        rows(activity).getChildAt(11).findViewById(R.id.more_view_button).performClick();
        waitFor(() -> rows(activity).getChildCount() == 13);
        assertEquals("Spring Letters 12", text(rows(activity).getChildAt(12), R.id.episode_title_text_view));
        assertNull(rows(activity).getChildAt(12).findViewById(R.id.more_view_button));

        Activity challenge = openTitle(19);
        // Title 19 is opened with view type 0, and its header has no synopsis view.
        assertNull(rows(challenge).getChildAt(0).findViewById(R.id.synopsis_text_view));

        // Turned while its first page is on the way, the screen asks again and the old list's answer is dropped.
        ActivityController<DetailActivity_> turned = Robolectric.buildActivity(DetailActivity_.class, activity.getIntent()).create().start();
        // The controller only reaches create and start before recreate. If the first list's late
        // answer were still appended, the count would pass 12.
        turned.recreate();
        waitFor(() -> rows(turned.get()).getChildCount() == 12);
    }

    @Test
    public void openingAnEpisodeFollowsItsState() {
        Activity signedOut = openTitle(1);
        assertEquals(EpisodeViewActivity_.class.getName(), tap(signedOut, 1)); // free
        // Row 6 holds a paid episode. Without a session, opening it starts the web sign-in instead
        // of the viewer.
        assertEquals(LoginWebActivity_.class.getName(), tap(signedOut, 6)); // paid, signed out

        signIn(READER, "reader123");
        Activity activity = openTitle(1);
        assertEquals(EpisodeViewActivity_.class.getName(), tap(activity, 4)); // limited
        assertEquals(EpisodeViewActivity_.class.getName(), tap(activity, 6)); // owned
        // null means the tap started no activity: the paid episode asks to be bought first.
        assertNull(tap(activity, 7)); // paid: the buy dialog
        waitFor(() -> buyDialog(activity) != null);
    }

    @Test
    public void buyingLowersCoinsAndOpensTheEpisodeOrOffersCharging() {
        signIn(READER, "reader123");
        final Activity activity = openTitle(1);
        tap(activity, 7);
        waitFor(() -> buyDialog(activity) != null);
        View dialog = buyDialog(activity).getView();
        assertEquals("100", text(dialog, R.id.present_coin_text_view));
        assertEquals("3", text(dialog, R.id.episode_coin_text_view));
        // The balance after purchase is the present coins minus the price: 100 − 3 = 97.
        assertEquals("97", text(dialog, R.id.after_coin_text_view));
        dialog.findViewById(R.id.confirm_buy_episode).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodeViewActivity_.class.getName(), viewer.getComponent().getClassName());
        assertEquals(7, viewer.getIntExtra("EXTRA_EPISODE_ID", 0));
        // The server's balance, its ownership record and the session's cached user all reflect the
        // purchase, so the app refreshes Session after buying.
        assertEquals(97, server.coins(READER));
        assertEquals(true, server.owns(READER, 7));
        assertEquals(97, Session.getUser().getCoin());

        // This account has 2 coins, fewer than the price of 3. Its dialog's dismiss button leads
        // to ChargingWebActivity_, and the check on the next lines shows no coins were taken.
        signIn("poor@myrics.test", "poor123");
        final Activity poor = openTitle(1);
        tap(poor, 7);
        waitFor(() -> buyDialog(poor) != null);
        buyDialog(poor).getView().findViewById(R.id.dismiss_dialog_button).performClick();
        assertEquals(ChargingWebActivity_.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.coins("poor@myrics.test"));
    }

    @Test
    public void episodeListReloadsFromPageOneWhenTheViewerReturns() {
        signIn(READER, "reader123");
        final Activity activity = openTitle(1);
        // The click goes to the "more" row itself rather than its button, and it loads the second
        // page too.
        rows(activity).getChildAt(11).performClick();
        waitFor(() -> rows(activity).getChildCount() == 13);
        rows(activity).getChildAt(1).performClick();
        // The list starts the viewer for a result. That result is what triggers the reload below,
        // so a plain startActivity would not be seen here.
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Ownership changed while reading: episode 7 was bought.
        RestClient.createService(NovelService.class).buyEpisode(1, 7).toBlocking().first();

        // A canceled result with no data is enough to reload. The list drops the second page and
        // returns to 12 rows, starting again from page one.
        shadowOf(activity).receiveResult(viewer, Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(activity).getChildCount() == 12);
        // Row 7 now shows the owned label, which is only possible because page one was fetched
        // again after the purchase.
        assertEquals("已擁有", text(rows(activity).getChildAt(7), R.id.episode_coin_text_view));
        rows(activity).getChildAt(11).performClick();
        waitFor(() -> rows(activity).getChildCount() == 13);
        // After loading more, row 11 is episode 11. Page two was appended to the fresh page one,
        // not to the list shown before the viewer opened.
        assertEquals("Spring Letters 11", text(rows(activity).getChildAt(11), R.id.episode_title_text_view));
    }
}
