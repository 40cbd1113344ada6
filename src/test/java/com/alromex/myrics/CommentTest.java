/*
 * Drives the comment screen of title 1, episode 1 against the seeded server through the views a
 * user would touch. openComments starts the detail activity and waits for both tabs to render;
 * tab, row and content then read one tab's item views by position. The first test, signed in,
 * covers the best tab, paging the all tab, liking, deleting and posting; the second, signed out,
 * checks that failed or sign-in-requiring actions open the sign-in screen and leave the list and
 * server data untouched.
 */
package com.alromex.myrics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alromex.myrics.views.hybrid.LoginWebActivity_;
import com.alromex.myrics.views.viewer.CommentFragment;
import com.alromex.myrics.views.viewer.CommentPagerAdapter;
import com.alromex.myrics.views.viewer.DetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.alromex.myrics.ReadingTest.READER;
import static com.alromex.myrics.ReadingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An episode's comments, opened from the viewer as DetailActivity_ with comment_view. */
public class CommentTest extends AppTestBase {
    /**
     * Suffix that the seeded comments carry after "Comment N", so expected contents are built as
     * "Comment 5" + FIRST.
     */
    static final String FIRST = " on the first letter";

    /**
     * Returns only once both pager pages have their views and the all tab holds rows, so callers
     * can index rows at once.
     */
    static Activity openComments(int titleId, int episodeId) {
        Intent intent = DetailActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("TITLE_KEY", R.string.comment_view)
                .extra("EXTRA_TITLE_ID", titleId)
                .extra("EXTRA_EPISODE_ID", episodeId).get();
        final Activity activity = Robolectric.buildActivity(DetailActivity_.class, intent).setup().get();
        // tab can return null while the pager's fragments or their views are still being created,
        // hence the null checks before getChildCount.
        waitFor(() -> tab(activity, 0) != null && tab(activity, 1) != null && tab(activity, 1).getChildCount() > 0);
        return activity;
    }

    /** The item views of the tab's list: 0 best, 1 all. */
    static ViewGroup tab(Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.recycler_view_pager);
        CommentFragment page = ((CommentPagerAdapter) pager.getAdapter()).getRegisteredFragment(position);
        // The rows sit in the first child of recycler_view, not in recycler_view itself.
        return page == null || page.getView() == null ? null
                : (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.recycler_view)).getChildAt(0);
    }

    static View row(Activity activity, int tab, int position) {
        return tab(activity, tab).getChildAt(position);
    }

    static String content(Activity activity, int tab, int position) {
        return text(row(activity, tab, position), R.id.comment_content_text_view);
    }

    @Test
    public void commentsShowBestAndAllPageLikeDeleteAndWrite() {
        signIn(READER, "reader123");
        final Activity activity = openComments(1, 1);
        // The best tab fills after the all tab, so its three rows are awaited separately.
        waitFor(() -> tab(activity, 0).getChildCount() == 3);
        assertEquals("Comment 5" + FIRST, content(activity, 0, 0));
        assertEquals("Comment 12" + FIRST, content(activity, 0, 2));
        assertEquals(View.VISIBLE, row(activity, 0, 0).findViewById(R.id.best_image_view).getVisibility());

        // Ten comments, 13 down to 4, plus the more row at index 10.
        assertEquals(11, tab(activity, 1).getChildCount()); // 13..4, more
        assertEquals("Comment 13" + FIRST, content(activity, 1, 0));
        // Tapping the more row appends the last three comments and removes the row, giving 13
        // rows.
        row(activity, 1, 10).performClick();
        waitFor(() -> tab(activity, 1).getChildCount() == 13); // 13..1, no more
        assertEquals("Comment 1" + FIRST, content(activity, 1, 12));

        View liked = row(activity, 1, 1); // comment 12: 5 likes, Reader's among them
        liked.findViewById(R.id.comment_like_layout).performClick();
        // The first tap takes Reader's like away (5 to 4), the second puts it back.
        waitFor(() -> text(liked, R.id.comment_like_text_view).equals("4"));
        liked.findViewById(R.id.comment_like_layout).performClick();
        waitFor(() -> text(liked, R.id.comment_like_text_view).equals("5"));

        View own = row(activity, 1, 2); // comment 11, Reader's
        // Comment 13 is not Reader's, so its delete control stays hidden.
        assertEquals(View.GONE, row(activity, 1, 0).findViewById(R.id.comment_delete_layout).getVisibility());
        own.findViewById(R.id.comment_delete_layout).performClick();
        // Eleven rows again (ten comments plus more) with Comment 10 at index 2, so the list is
        // shown from its first page without the deleted comment.
        waitFor(() -> tab(activity, 1).getChildCount() == 11 && content(activity, 1, 2).equals("Comment 10" + FIRST));
        assertFalse(server.commentContents(1).contains("Comment 11" + FIRST));

        // The rows' parent is the scrolling view; scrolling it first lets the wait below see
        // posting scroll back to the top.
        View list = (View) tab(activity, 1).getParent();
        list.scrollTo(0, 400);
        assertTrue(list.getScrollY() > 0);
        ((EditText) activity.findViewById(R.id.comment_input_edit_text)).setText("Dear letters");
        activity.findViewById(R.id.comment_input_button).performClick();
        waitFor(() -> content(activity, 1, 0).equals("Dear letters") && list.getScrollY() == 0);
        assertEquals("Dear letters", server.commentContents(1).get(0));
        // Posting also resets the list to one page, and the pager stays on the all tab.
        assertEquals(11, tab(activity, 1).getChildCount()); // page 1 again
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.recycler_view_pager)).getCurrentItem());
    }

    @Test
    public void failedRequestsKeepThePageAndTheList() {
        // No signIn here, so liking and posting need a session the test does not have.
        final Activity activity = openComments(1, 1); // signed out
        // Only services created inside the block fail, so the more tap's request goes unanswered
        // and the sign-in screen opens.
        offline(() -> {
            row(activity, 1, 10).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        });
        assertEquals(LoginWebActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The failed load keeps the first page and its more row.
        assertEquals(11, tab(activity, 1).getChildCount());
        row(activity, 1, 10).performClick();
        waitFor(() -> tab(activity, 1).getChildCount() == 13);
        // Comment 3 at index 10 shows the retry fetched page 2, so the failure did not advance the
        // page counter.
        assertEquals("Comment 3" + FIRST, content(activity, 1, 10)); // page 2, not 3

        final View liked = row(activity, 1, 1);
        liked.findViewById(R.id.comment_like_layout).performClick(); // needs a session
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).getNextStartedActivity();
        // Without a session the like count stays at 5.
        assertEquals("5", text(liked, R.id.comment_like_text_view));

        ((EditText) activity.findViewById(R.id.comment_input_edit_text)).setText("Hello");
        activity.findViewById(R.id.comment_input_button).performClick();
        // Posting signed out opens the sign-in; neither the list nor the server gains a comment.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(13, tab(activity, 1).getChildCount());
        assertEquals(13, server.commentContents(1).size());
    }
}
