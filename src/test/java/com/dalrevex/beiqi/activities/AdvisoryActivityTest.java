/*
 * Runs the advice tab against the replacement server, which each test starts before it runs and
 * stops after it: the category grid, one category's article list, an article page with its
 * pictures, a pushed article the server lacks, and the article page's back button. titles reads
 * the rows of an article list, and intentOf builds the bundle extra that the list and article
 * screens are opened with. Host.waitFor runs the main looper until the server's answers have
 * filled the views.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The advice tab: its categories, a category's articles and an article with its pictures. */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The titles that an article list shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // The article list's adapter is a HeaderViewListAdapter, so it is unwrapped to count
        // articles only; getView with a null view builds a fresh row each time.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.advisory_item_title)).getText().toString());
        }
        return titles;
    }

    static Intent intentOf(Class<?> screen, String bundleName, String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are taken in pairs: ("cat_id", "18", "title", "宝宝食谱") gives cat_id → 18 and
        // title → 宝宝食谱; an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        // The whole bundle goes under one extra name, such as "adbundle" for the list or
        // "articleBundle" for the article page.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(bundleName, bundle);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theTabsCellsOpenTheServersCategories() throws Exception {
        AdvisoryActivity tab = (AdvisoryActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), AdvisoryActivity.class));
        // The tab keeps its categories in a private field, read by reflection; the wait expects
        // eight of them.
        Field field = AdvisoryActivity.class.getDeclaredField("advisoryBeanList");
        field.setAccessible(true);
        List<Map<String, String>> categories = (List<Map<String, String>>) field.get(tab);
        assertTrue(Host.waitFor(() -> categories.size() == 8, 10000));

        GridView grid = (GridView) tab.findViewById(R.id.advisory_main_gridview);
        // The click goes to the picture inside the second cell, the view that opens a category.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.advisory_title_pic).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        Bundle sent = intent.getBundleExtra("adbundle");
        // The started intent carries the category's id as cat_id and its name as title.
        assertEquals(categories.get(1).get("cat_id"), sent.getString("cat_id"));
        assertEquals(categories.get(1).get("cat_name"), sent.getString("title"));

        Activity articles = Host.open(intent);
        // The list screen shows the title it was sent, here the second category's name.
        assertEquals("孕期保健", ((TextView) articles.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) articles.findViewById(R.id.advisory_item_list);
        assertTrue(Host.waitFor(() -> titles(list).equals(Arrays.asList("孕早期的饮食", "孕期产检时间表")), 10000));
        View first = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        // The expected time is built with the same pattern and the default time zone as the row's
        // text, from epoch milliseconds 1763078400000, so the test passes in any zone.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(1763078400000L)), Host.text(first, R.id.advisory_item_time));
    }

    @Test
    public void anArticleShowsItsTitleBodyAndPictures() {
        // Category 18 is opened directly, without the tab.
        Activity articles = Host.open(intentOf(AdvisroyListActivity.class, "adbundle", "cat_id", "18", "title", "宝宝食谱"));
        ListView list = (ListView) articles.findViewById(R.id.advisory_item_list);
        assertTrue(Host.waitFor(() -> titles(list).size() == 2, 10000));
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The click goes to the second row's own view, whose listener starts the article page.
        adapter.getView(1, null, list).performClick();
        Intent intent = shadowOf(articles).getNextStartedActivity();
        assertEquals(HtmlImageActivity.class.getName(), intent.getComponent().getClassName());

        Activity article = Host.open(intent);
        TextView body = (TextView) article.findViewById(R.id.html_textView);
        assertTrue(Host.waitFor(() -> body.getText().toString().contains("胡萝卜泥"), 10000));
        assertEquals("自制蔬菜泥", ((TextView) article.findViewById(R.id.title)).getText().toString());
        // All ImageSpans over the whole text; exactly one picture is expected.
        ImageSpan[] pictures = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // the picture was fetched from the server and scaled to the text's width
        assertEquals(480, pictures[0].getDrawable().getBounds().width());
    }

    @Test
    public void aPushedArticleThatIsGoneSaysSo() {
        // Type 9 with article id 999 names an article the server does not have.
        Host.open(intentOf(HtmlImageActivity.class, "articleBundle", "type", "9", "article_id", "999"));
        assertTrue(Host.waitFor(() -> "该文章不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void theArticlePageGoesBack() {
        Activity page = Host.open(new Intent(RuntimeEnvironment.getApplication(), AdvisoryArticalActivity.class));
        page.findViewById(R.id.fanhui).performClick();
        // The back button finishes the page.
        assertTrue(page.isFinishing());
    }
}
