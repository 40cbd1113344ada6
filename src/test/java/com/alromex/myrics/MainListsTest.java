package com.alromex.myrics;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alromex.myrics.core.common.ApiAdapter;
import com.alromex.myrics.core.common.BannerApiAdapter;
import com.alromex.myrics.core.model.Banner;
import com.alromex.myrics.core.model.Title;
import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.alromex.myrics.views.main.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alromex.myrics.MainActivityTest.container;
import static com.alromex.myrics.MainActivityTest.drawer;
import static com.alromex.myrics.MainActivityTest.idle;
import static com.alromex.myrics.MainActivityTest.idleFor;
import static com.alromex.myrics.MainActivityTest.next;
import static com.alromex.myrics.MainActivityTest.noticeText;
import static com.alromex.myrics.MainActivityTest.press;
import static com.alromex.myrics.MainActivityTest.start;
import static com.alromex.myrics.MainActivityTest.tap;
import static com.alromex.myrics.MainActivityTest.texts;
import static com.alromex.myrics.MainActivityTest.titleId;
import static com.alromex.myrics.MainActivityTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity_'s lists: home, the category tabs, weekday, genre and
 * ranking lists, banners and search, on the API server replacement's seed data.
 */
public class MainListsTest extends AppTestBase {

    /** Top titles per channel, grids of three per row, more until the last page, a card opens its title. */
    @Test
    public void homeShowsTopTitlesAndGrids() {
        Activity activity = start();
        View home = container(activity).getView();
        ViewGroup today = (ViewGroup) home.findViewById(R.id.today_novels_linear_layout);
        // Home's lists load asynchronously; the rest reads them only after the first row is built.
        waitFor(() -> today.getChildCount() > 0);
        View top = home.findViewById(R.id.top_novels_view_pager);
        // The top pager has three pages.
        assertEquals(3, ((ViewPager) top).getAdapter().getCount());
        assertTrue(texts(top, R.id.channel_text_view).containsAll(Arrays.asList("OFFICIAL", "BEST")));
        assertTrue(texts(top, R.id.title_text_view).containsAll(Arrays.asList("Spring Letters", "Campus Crush")));
        // A grid row holds three cards, and the first page fills exactly one row.
        assertEquals(3, ((ViewGroup) today.getChildAt(0)).getChildCount());
        List<String> firstPage = texts(today, R.id.title_text_view);
        assertEquals(3, firstPage.size());

        home.findViewById(R.id.today_novels_more_view_button).performClick();
        // The second page adds a row of two, making 5 titles. That is the last page, so the more
        // button hides.
        waitFor(() -> today.getChildCount() == 2);
        assertEquals(5, texts(today, R.id.title_text_view).size());
        assertEquals(View.GONE, home.findViewById(R.id.today_novels_more_view_button).getVisibility());

        tap(today, R.id.title_text_view, firstPage.get(0));
        Intent intent = next(activity);
        // VIEW_TYPE 1 from a home card, against 0 from the challenge card row below.
        assertEquals(1, intent.getIntExtra("VIEW_TYPE", -1));
        assertEquals(firstPage.get(0), ((Title) intent.getSerializableExtra("TITLE")).getName());
    }

    /** Fault (paging): each more loads the following page once, and the button hides after the last. */
    @Test
    public void newChallengeMorePagesOnToTheEnd() {
        Activity activity = start();
        View home = container(activity).getView();
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.new_challenge_linear_layout);
        View more = home.findViewById(R.id.new_challenge_more_view_button);
        // One row for each page loaded: 3 + 3 + 2 gives the eight titles checked below.
        waitFor(() -> grid.getChildCount() == 1);
        more.performClick();
        waitFor(() -> grid.getChildCount() == 2);
        // After the second page the button stays, because a third page remains.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Small Town Stories", "Night Train", "Paper Boats", "Sweet Lies", "First Snow Date",
                "Love at Ten", "Cherry Diary", "My Roommate"), texts(grid, R.id.title_text_view));
        assertEquals(View.GONE, more.getVisibility());
    }

    /** The official tabs (weekday, genre, finished) switch the list under them. */
    @Test
    public void categoryTabsSwitchTheList() {
        Activity activity = start();
        official(activity);
        // The weekday tab opens first and shows mon's four titles.
        waitFor(() -> titles(activity, 0).size() == 4);
        tap(container(activity).getView(), R.id.title_text_view, "完結");
        waitFor(() -> titles(activity, 0).size() == 3);
        assertEquals(Arrays.asList("Autumn Farewell", "Old Love Songs", "The Last Letter"), titles(activity, 0));
    }

    /** Mon..sun tabs, each with the titles serialised that day. */
    @Test
    public void weekdayTabsListThatDaysTitles() {
        Activity activity = start();
        official(activity);
        waitFor(() -> titles(activity, 0).size() == 4);
        View tabs = inner(activity).getView().findViewById(R.id.tab_layout);
        // Id 0 collects every shown TextView in the tab strip.
        assertEquals(Arrays.asList("mon", "tue", "wed", "thu", "fri", "sat", "sun"), texts(tabs, 0));
        assertEquals(Arrays.asList("Spring Letters", "Love in the Library", "Second First Love", "Midnight Bakery"), titles(activity, 0));
        tap(tabs, 0, "wed");
        // Wed is page position 2.
        waitFor(() -> titles(activity, 2).size() == 3);
        assertEquals(Arrays.asList("Moonlit Cafe", "Star Crossed Seoul", "Glass Slipper Office"), titles(activity, 2));
    }

    /** "All" and the server's genres; the more footer pages on and goes at the end. */
    @Test
    public void genreTabsPageOnWithTheFooter() {
        Activity activity = start();
        official(activity);
        tap(container(activity).getView(), R.id.title_text_view, "類型");
        // All's first page holds ten titles. More brings the eleventh, after which the footer
        // goes.
        waitFor(() -> titles(activity, 0).size() == 10);
        View tabs = inner(activity).getView().findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("All", "Romance", "Fantasy", "Campus"), texts(tabs, 0));
        tap(page(activity, 0), R.id.more_view_button, "More");
        waitFor(() -> titles(activity, 0).size() == 11);
        assertEquals(0, views(page(activity, 0), R.id.more_view_button, new ArrayList<View>()).size());
        tap(tabs, 0, "Campus");
        // Campus is page position 3, after All, Romance and Fantasy.
        waitFor(() -> titles(activity, 3).size() == 4);
        assertEquals(Arrays.asList("Rain Promise", "Star Crossed Seoul", "The Ninth Rose", "Glass Slipper Office"), titles(activity, 3));
    }

    /** Fault: a genre tab left before its genres arrive drops the request with its view, and asks again on return. */
    @Test
    public void genreTabLeftBeforeItsGenresArrive() throws Exception {
        Activity activity = start();
        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.ranking_love_story_text_view);
        waitFor(() -> titles(activity, 0).size() == 10);
        FragmentManager tabs = container(activity).getChildFragmentManager();
        // press, not tap: the looper is not idled, so the genres reply cannot be handled before
        // the tab is left. executePendingTransactions commits the switch without idling.
        press(container(activity).getView(), R.id.title_text_view, "精選"); // asks for its genres
        tabs.executePendingTransactions();
        press(container(activity).getView(), R.id.title_text_view, "正式連載"); // left before they are heard
        tabs.executePendingTransactions();
        // The sleep lets the reply arrive off the main thread. idle then delivers it after its
        // view is gone; noCrash and the assertion below check that it is dropped quietly.
        Thread.sleep(300); // its genres are answered meanwhile, and heard now
        idle();
        tap(container(activity).getView(), R.id.title_text_view, "精選");
        waitFor(() -> titles(activity, 0).contains("Campus Crush"));
        // The late reply was not treated as a failed request, which would have opened the sign-in
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Fault: a weekday list left before its titles arrive drops the request with its view; the tab asks again on return. */
    @Test
    public void weekdayListLeftBeforeItsTitlesArrive() throws Exception {
        Activity activity = start();
        // The server's answers are held back until the block ends, so mon's reply arrives only
        // after its tab has been left.
        synchronized (server) { // the server answers nothing meanwhile
            official(activity);
            waitFor(() -> page(activity, 0) != null); // mon's titles are asked for
            tap(container(activity).getView(), R.id.title_text_view, "類型");
        }
        Thread.sleep(300); // mon's titles are answered meanwhile, and heard now
        idle();
        // The late reply opened no sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(container(activity).getView(), R.id.title_text_view, "星期");
        waitFor(() -> titles(activity, 0).size() == 4);
    }

    /** Ranks 01.., the top three highlighted, banner rows except in challenge. */
    @Test
    public void rankingHighlightsTheTopThree() {
        Activity activity = start();
        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.ranking_love_story_text_view);
        waitFor(() -> titles(activity, 0).size() == 10);
        assertEquals("Spring Letters", titles(activity, 0).get(0));
        assertRanks(activity, 10);
        // The first ranking page shows three novel images; the challenge ranking shows none.
        assertEquals(3, views(page(activity, 0), R.id.novel_image_view, new ArrayList<View>()).size());

        tap(container(activity).getView(), R.id.title_text_view, "挑戰");
        waitFor(() -> titles(activity, 0).size() == 5);
        assertEquals("My Roommate", titles(activity, 0).get(0));
        assertRanks(activity, 5);
        assertEquals(0, views(page(activity, 0), R.id.novel_image_view, new ArrayList<View>()).size());
    }

    /** Fault (paging): the ranking's second page numbers on, and coming back to the tab keeps the loaded pages. */
    @Test
    public void rankingKeepsItsPagesWhenTheTabComesBack() {
        Activity activity = start();
        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.ranking_love_story_text_view);
        waitFor(() -> titles(activity, 0).size() == 10);
        tap(page(activity, 0), R.id.more_view_button, "More");
        // Ten titles plus the second page's four makes 14.
        waitFor(() -> titles(activity, 0).size() == 14);
        assertRanks(activity, 14);
        tap(container(activity).getView(), R.id.title_text_view, "精選");
        waitFor(() -> titles(activity, 0).contains("Campus Crush"));
        tap(container(activity).getView(), R.id.title_text_view, "正式連載");
        waitFor(() -> titles(activity, 0).contains("Spring Letters"));
        // Coming back keeps all 14 rows, numbered 01..14 with the same colours.
        assertRanks(activity, 14);
        // No more button, because the last page was already loaded before leaving.
        assertEquals(0, views(page(activity, 0), R.id.more_view_button, new ArrayList<View>()).size());
    }

    /** Home's banner pager opens a banner's title; challenge shows the card row instead. */
    @Test
    public void bannersOpenTheirTitles() {
        // The challenge cards are built from a page of titles; they too reach their listeners on the main thread.
        Heard challenge = new Heard();
        // Asked for before any activity exists, on the adapter created fresh for this test.
        BannerApiAdapter.getInstance().getBanners("challenge", challenge);
        waitFor(() -> challenge.thread != null);
        // The listener hears the list on the main thread, not on an io thread.
        assertEquals(Looper.getMainLooper().getThread(), challenge.thread);

        Activity activity = start();
        View pager = activity.findViewById(R.id.banner_view_pager);
        waitFor(() -> pager.getVisibility() == View.VISIBLE && ((ViewGroup) pager).getChildCount() > 0);
        assertEquals(2, ((ViewPager) pager).getAdapter().getCount());
        // The click is made only once the first banner's image has been drawn.
        waitFor(() -> ((ImageView) ((ViewGroup) pager).getChildAt(0)).getDrawable() != null);
        ((ViewGroup) pager).getChildAt(0).performClick();
        assertEquals(1, titleId(next(activity)));

        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.challenge_love_story_text_view);
        View row = activity.findViewById(R.id.banner_linear_layout);
        waitFor(() -> activity.findViewById(R.id.banner_scroll_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(Arrays.asList("My Roommate", "Cherry Diary", "Love at Ten", "First Snow Date", "Sweet Lies"),
                texts(row, R.id.title_text_view));
        tap(row, R.id.title_text_view, "Cherry Diary");
        Intent intent = next(activity);
        // In the seed data, Cherry Diary is title 20.
        assertEquals(20, titleId(intent));
        assertEquals(0, intent.getIntExtra("VIEW_TYPE", -1));
    }

    /** Fault: an area whose banner list is empty shows no banner views, while its notices still show. */
    @Test
    public void emptyBannerListShowsNoBanners() throws Exception {
        // Cleared before start, so the first request for this area already gets an empty list.
        server.clearBanners("best");

        Activity activity = start();
        View pager = activity.findViewById(R.id.banner_view_pager);
        // Home's pager shows first, so a GONE later on comes from switching to the best area.
        waitFor(() -> pager.getVisibility() == View.VISIBLE);
        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.best_love_story_text_view);
        waitFor(() -> "Best novels of the month".equals(noticeText(activity)));
        // Queued behind the activity's listener, so it hears the area's banners after the activity did.
        Heard served = new Heard();
        BannerApiAdapter.getInstance().getBanners("best", served);
        waitFor(() -> served.thread != null);
        // Once the empty list has been heard, neither the pager nor the card row shows.
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_scroll_view).getVisibility());
    }

    /** A query submitted from the action bar's SearchView shows the results grid. */
    @Test
    public void searchShowsTheResultsGrid() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        // The search reaches the running activity as a new intent, as a SearchView submission
        // would.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "love"));
        Activity activity = controller.get();
        waitFor(() -> texts(container(activity).getView(), R.id.title_text_view).size() == 5);
        assertEquals(Arrays.asList("Love in the Library", "Second First Love", "Love Contract", "Old Love Songs", "Love at Ten"),
                texts(container(activity).getView(), R.id.title_text_view));

        // A failed search opens the sign-in and takes the progress bar away.
        offline(() -> {
            controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "love"));
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        });
        assertEquals(LoginWebActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // One second of main-looper time lets delayed work run before the progress bar is checked.
        idleFor(1);
        assertEquals(View.GONE, container(activity).getView().findViewById(R.id.progress_bar).getVisibility());
    }

    /** A banner listener that keeps the thread it heard the list on. */
    private static class Heard implements ApiAdapter.OnCompleteListener<List<Banner>> {
        /**
         * Written on whichever thread delivers the list and read by the test thread while it
         * waits.
         */
        volatile Thread thread;

        @Override
        public void onComplete(List<Banner> list) {
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Throwable th) {
        }
    }

    private static void official(Activity activity) {
        drawer(activity, R.id.love_story_text_view);
        drawer(activity, R.id.offical_love_story_text_view);
    }

    /** The tabbed fragment (weekday or genre pager) under the container's square tabs, or the container itself. */
    private static Fragment inner(Activity activity) {
        Fragment fragment = container(activity);
        // The weekday or genre pager sits in a child container that reuses the id
        // container_frame_layout.
        Fragment child = fragment.getChildFragmentManager().findFragmentById(R.id.container_frame_layout);
        return child == null ? fragment : child;
    }

    /** The view of the pager's page at the position, or null before it exists. */
    private static View page(Activity activity, int position) {
        Fragment tabs = inner(activity);
        Fragment page = tabs == null ? null : tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.recycler_view_pager + ":" + position);
        return page == null ? null : page.getView();
    }

    private static List<String> titles(Activity activity, int position) {
        return texts(page(activity, position), R.id.title_text_view);
    }

    /** Ranks 01..count on page 0, the first three in the highlight colour, the rest grey. */
    private static void assertRanks(Activity activity, int count) {
        List<View> ranks = views(page(activity, 0), R.id.ranking_text_view, new ArrayList<View>());
        assertEquals(count, ranks.size());
        for (int i = 0; i < count; i++) {
            TextView rank = (TextView) ranks.get(i);
            // Two digits: rank 1 reads "01" and rank 14 reads "14".
            assertEquals(String.format("%02d", i + 1), rank.getText().toString());
            // Ranks 01..03 use main2; the rest use border.
            int color = activity.getResources().getColor(i < 3 ? R.color.main2 : R.color.border);
            assertEquals(rank.getText() + " colour", color, rank.getCurrentTextColor());
        }
    }
}
