/*
 * Tests the pregnancy class screens against a ReplacementServer, opening each screen with a bare
 * intent through Host. Expected counts are read from the server's posts and articles arrays so
 * that they follow its data. Row taps are checked by the class of the next started activity. The
 * lesson list is paged: the test waits for the first ten titles, drives the adapter's scroll
 * callbacks to reach the end, and then waits for every article.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pregnancy classes: the class list, a class's items (the circle posts), and the lessons that an item opens, paged by ten. */
@RunWith(RobolectricTestRunner.class)
public class PregnantClassActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void aClassOpensItsItems() {
        Activity classes = Host.open(new Intent(RuntimeEnvironment.getApplication(), PregnantClassActivity.class));
        ListView list = (ListView) classes.findViewById(R.id.pregnant_class_listview);
        // The five classes are asserted without waiting, so they are present as soon as the screen
        // opens.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("孕早期课堂", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvTitle)).getText().toString());
        // Tapping the first class must start the items screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(PreclassListActivity.class.getName(), shadowOf(classes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClassItemListsTheCirclePostsAndARowOpensTheLessons() {
        // PregnantClassActivity's row click opens the items with this bare intent
        Activity items = Host.open(new Intent(RuntimeEnvironment.getApplication(), PreclassListActivity.class));
        ListView list = (ListView) items.findViewById(R.id.preclass_item_list);
        // The list's adapter is a HeaderViewListAdapter; unwrapping it means the count covers
        // posts only.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int posts = server.data().getAsJsonArray("posts").size();
        // The items screen should show one row per post in the server data once its request
        // answers.
        assertTrue(Host.waitFor(() -> adapter.getCount() == posts, 10000));
        // Position 0 is the header, so position 1 taps the first post.
        list.performItemClick(null, 1, 1);
        assertEquals(AdvisoryLessionThridListActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLessonsPageByTenAndOpenAnArticle() {
        // PreclassListActivity's row click opens the lessons with this bare intent
        Activity lessons = Host.open(new Intent(RuntimeEnvironment.getApplication(), AdvisoryLessionThridListActivity.class));
        ListView list = (ListView) lessons.findViewById(R.id.advisory_item_list);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int all = server.data().getAsJsonArray("articles").size();
        // The first page holds ten lessons, counted by AdvisoryActivityTest.titles.
        assertTrue(Host.waitFor(() -> AdvisoryActivityTest.titles(list).size() == 10, 10000));

        // the user scrolls to the end of the list and it comes to rest
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) adapter;
        // The adapter itself is the scroll listener, so the test calls it directly with first
        // visible 4, 7 visible and 12 in total rather than dispatching touches.
        scroll.onScroll(list, 4, 7, 12);
        // Coming to rest after that scroll makes the list load the next page, until every article
        // in the server data is shown.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Host.waitFor(() -> AdvisoryActivityTest.titles(list).size() == all, 10000));

        // The last row's click opens the article screen, carrying the article id inside the
        // articleBundle extra.
        adapter.getView(all - 1, null, list).performClick();
        Intent article = shadowOf(lessons).getNextStartedActivity();
        assertEquals(HtmlImageActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("316", article.getBundleExtra("articleBundle").getString("article_id"));
    }
}
