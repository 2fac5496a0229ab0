/*
 * Tests MilkDetailActivity against the stub server. It covers the header fields, an attribute
 * choice that changes the price, the photo viewer, the description screen, the share dialog, and
 * writing and listing comments. open() is the shared entry point: it waits until the gallery pager
 * has an adapter and the title is filled, then settles briefly before returning. The comment tests
 * log user 1001 in on the server kept in the field and reach ArgumentGoodsActivity from the
 * detail. They then read the server's "comments" array or the comment list to see what was stored.
 */
package com.dalrevex.beiqi.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Comment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The milk goods detail and the screens it opens: photos, description, share, writing and listing comments. */
@RunWith(RobolectricTestRunner.class)
public class MilkDetailActivityTest {

    /**
     * The field keeps the instance returned by start(), so tests can log in against it and read or
     * change its data.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private MilkDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MilkDetailActivity.class);
        intent.putExtra("goods_id", id);
        intent.putExtra("activity", "SaleActivity");
        MilkDetailActivity milk = (MilkDetailActivity) Host.open(intent);
        // Both conditions are needed because the pager adapter and the title are filled from
        // loaded goods data, and either may arrive first.
        assertTrue(Host.waitFor(() -> ((ViewPager) milk.findViewById(R.id.pager)).getAdapter() != null
                && !text(milk, R.id.milk_detail_title).isEmpty(), 10000));
        // A short settle lets queued work after the load run before callers assert.
        Host.settle(200);
        return milk;
    }

    @Test
    public void theDetailShowsTheGoodsAndAChosenAttributeChangesThePrice() {
        MilkDetailActivity milk = open("110");
        assertEquals("婴儿连体衣", text(milk, R.id.milk_detail_title));
        assertEquals("现价：69.00", text(milk, R.id.milk_detail_nprice));
        assertEquals("BQ110", text(milk, R.id.milk_detail_code));
        GridView groups = (GridView) milk.findViewById(R.id.gridView);
        // Goods "110" has two attribute groups, and the adapter count is polled because it is set
        // after a load.
        assertTrue(Host.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2, 10000));
        groups.performItemClick(null, 0, 0);
        // Clicking the first group opens a dialog, and its choice list is found by walking the
        // dialog's view tree, since no id is used for it.
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        choices.performItemClick(null, 1, 1);
        // Choosing the group's second value changes the price text from "现价：69.00" to exactly
        // "现价：77.0", with one decimal place, as the assertion expects.
        assertEquals("现价：77.0", text(milk, R.id.milk_detail_nprice));
        LinearLayout chosen = (LinearLayout) milk.findViewById(R.id.attrGridview);
        // The chosen value is shown as the first child of attrGridview, which is a LinearLayout
        // despite its id.
        assertEquals("蓝色", ((TextView) chosen.getChildAt(0)).getText().toString());
    }

    /**
     * findList does a depth-first search and returns the first ListView in pre-order, or null if
     * there is none. The loop condition tests for a ViewGroup, so a leaf view that is not a list
     * ends the loop at once.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aGalleryPageOpensThePhotosAndTheDetailButtonTheDescription() {
        MilkDetailActivity milk = open("101");
        ViewPager pager = (ViewPager) milk.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Clicking the first gallery page starts the photo screen, whose own pager should show the
        // same two photos.
        pager.getChildAt(0).performClick();
        Intent photos = shadowOf(milk).getNextStartedActivity();
        assertEquals(ProdetailPhotoDetailActivity.class.getName(), photos.getComponent().getClassName());
        ViewPager big = (ViewPager) Host.open(photos).findViewById(R.id.viewPager);
        assertEquals(2, big.getAdapter().getCount());

        // The description button starts MilkChildDetailActivity, whose WebView must be visible and
        // hold the goods' HTML text.
        milk.findViewById(R.id.milk_goods_detail).performClick();
        MilkChildDetailActivity child = (MilkChildDetailActivity) Host.open(shadowOf(milk).getNextStartedActivity());
        WebView web = (WebView) child.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("国产奶粉"));
    }

    @Test
    public void shareOpensTheSharePanel() {
        MilkDetailActivity milk = open("101");
        milk.findViewById(R.id.share).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
        ListAdapter platforms = panel.getListView().getAdapter();
        // The share panel is an AlertDialog with a list of four platforms, and the first item's
        // text is checked.
        assertEquals(4, platforms.getCount());
        assertEquals("微信", platforms.getItem(0).toString());
    }

    /**
     * The user is logged in before the detail opens, and the intent started by the comment button
     * must open an ArgumentGoodsActivity, or the cast fails.
     */
    private ArgumentGoodsActivity writeComment() throws Exception {
        Host.login(server, "1001");
        MilkDetailActivity milk = open("101");
        milk.findViewById(R.id.milk_goods_comment).performClick();
        return (ArgumentGoodsActivity) Host.open(shadowOf(milk).getNextStartedActivity());
    }

    @Test
    public void aWrittenCommentIsStoredAndListed() throws Exception {
        ArgumentGoodsActivity write = writeComment();
        ((EditText) write.findViewById(R.id.content)).setText("奶粉很好溶解");
        write.findViewById(R.id.publish).performClick();
        // Publishing finishes the writing screen and starts HomeActivity, and the finish happens
        // after the request, so it is polled.
        assertTrue(Host.waitFor(() -> write.isFinishing(), 10000));
        assertEquals(HomeActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MilkCommentActivity.class);
        intent.putExtra("goods_id", "101");
        intent.putExtra("activity", "IntegralDetailActivity");
        MilkCommentActivity comments = (MilkCommentActivity) Host.open(intent);
        ListView list = (ListView) comments.findViewById(R.id.milk_goodscomment_xlistview);
        // Items are counted by type because the adapter may hold items that are not Comment
        // objects, and three Comment rows are expected once the new one is stored.
        assertTrue(Host.waitFor(() -> commentCount(list) == 3, 10000));
        // The first Comment in adapter order is expected to be the one just written, so the list
        // shows the newest first.
        Comment newest = first(list);
        assertEquals("奶粉很好溶解", newest.getContent());
        assertEquals("小贝妈妈", newest.getUsername());
    }

    /**
     * Counts only the adapter items that are Comment objects and skips any others, such as header
     * or footer items.
     */
    private static int commentCount(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) instanceof Comment) n++;
        return n;
    }

    /**
     * Returns the first Comment in adapter order, or null when the adapter holds none.
     */
    private static Comment first(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Comment) return (Comment) list.getAdapter().getItem(i);
        }
        return null;
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        // The stored count is taken before the attempt so the check can show that the refused
        // publish added nothing.
        int comments = server.data().getAsJsonArray("comments").size();
        ArgumentGoodsActivity write = writeComment();
        write.findViewById(R.id.publish).performClick();
        // A fixed settle is used instead of waitFor because the expected outcome is that nothing
        // changes on the server.
        Host.settle(500);
        // The refusal shows as an error set on the content EditText, not as a toast.
        assertEquals("请输入评价内容", ((EditText) write.findViewById(R.id.content)).getError().toString());
        assertEquals(comments, server.data().getAsJsonArray("comments").size());
    }
}
