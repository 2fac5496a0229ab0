/*
 * Runs the sale screen and three promotion-list screens under Robolectric against a stub server
 * that is started fresh for each test and stopped after it. The tests check which goods ids the
 * lists show, what a tap opens, how the search box and the location retry dialog behave, and that
 * a failed next-page load is asked for again. goodsIds reads product ids from whatever adapter a
 * list holds, so a test can wait on a list's contents until the asynchronous loads land. tap
 * clicks a row and returns the goods id from the detail Intent the screen then started. Tests that
 * need a place call Host.locate before building the activity.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sale list of the district and the promotion lists by type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SaleActivityTest {

    /**
     * Kept so a test can edit the stub server's data before a screen asks for it, as
     * aNextPageThatFailedIsAskedForAgain does with its goods array.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.launch();
    }

    @After
    public void tearDown() {
        // stop is static, so it ends the running server without going through the field.
        ReplacementServer.stop();
    }

    /**
     * Returns ids in adapter order and skips items that are not Product, such as a header row.
     * While the adapter is still null it returns an empty list, so a size check simply fails until
     * the first load sets one.
     */
    private static List<String> goodsIds(AbsListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Product) ids.add(((Product) item).getGoods_id());
        }
        return ids;
    }

    /** Taps the list's row at the position and returns the goods id that the detail screen is opened for. */
    private static String tap(Activity screen, AbsListView list, int position) {
        // A null view with the position as id is enough to drive the list's item listener. Where a
        // list has a header, that header is position 0.
        list.performItemClick(null, position, position);
        // getNextStartedActivity takes the Intent off the queue, so a later tap only sees intents
        // started after this one. If nothing was started, detail is null and the next line fails
        // the test.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail.getStringExtra("goods_id");
    }

    @Test
    public void theSaleListShowsTheDistrictsPromotedGoodsAndATapOpensTheGoods() {
        Host.locate();
        org.robolectric.android.controller.ActivityController<SaleActivity> controller = Robolectric.buildActivity(SaleActivity.class).setup();
        SaleActivity sale = controller.get();
        AbsListView grid = (AbsListView) sale.findViewById(R.id.girdView);
        // The grid fills asynchronously, so the test waits for all five goods before checking
        // their order.
        assertTrue(Host.waitFor(() -> goodsIds(grid).size() == 5, 10000));
        assertEquals(Arrays.asList("101", "102", "103", "105", "110"), goodsIds(grid));
        // With five goods and a page of ten, as the next test's numbers show, the first page
        // already holds everything, so this toast appears at once.
        assertEquals("已加载全部商品", ShadowToast.getTextOfLatestToast());
        // Position 2 is the third id, 103, so this grid has no header row.
        assertEquals("103", tap(sale, grid, 2));
        // leaving the screen lets go of its location receiver
        assertTrue(Host.hearsLocation(SaleActivity.LocationBroadcast.class));
        // Only after destroy does the test expect the location receiver to be gone.
        controller.pause().stop().destroy();
        assertTrue(!Host.hearsLocation(SaleActivity.LocationBroadcast.class));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        // six more promoted goods of the district: the second page holds one
        com.google.gson.JsonArray goods = server.data().getAsJsonArray("goods");
        // Ids 901 to 906 add six copies of the first row and take the district to eleven goods: a
        // first page of ten, and one left for the second.
        for (int id = 901; id <= 906; id++) {
            // deepCopy keeps each added row separate, so setting its goods_id leaves row 0
            // unchanged.
            com.google.gson.JsonObject row = goods.get(0).getAsJsonObject().deepCopy();
            row.addProperty("goods_id", String.valueOf(id));
            goods.add(row);
        }
        Host.locate();
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
        AbsListView grid = (AbsListView) sale.findViewById(R.id.girdView);
        // Ten ids mean one full page has landed and the eleventh goods is still waiting for the
        // next page.
        assertTrue(Host.waitFor(() -> goodsIds(grid).size() == 10, 10000));
        // RefreshListener is an inner class, so it needs the activity instance to be built.
        SaleActivity.RefreshListener pull = sale.new RefreshListener();
        com.dalrevex.view.PullToRefreshLayout layout = sale.findViewById(R.id.refresh_view);
        // a broken row makes the server fail its answer
        goods.add(com.google.gson.JsonNull.INSTANCE);
        // This request fails. settle gives the failure time to arrive before the bad row is
        // removed, so that answer is not mixed up with the retry.
        pull.onLoadMore(layout);
        Host.settle(1000);
        // With the null gone, only a second request for the same page can bring in 906, so its
        // arrival shows the failed page was not counted as loaded.
        goods.remove(goods.size() - 1);
        pull.onLoadMore(layout);
        assertTrue(Host.waitFor(() -> goodsIds(grid).contains("906"), 10000));
    }

    @Test
    public void withoutAPlaceTheRetryDialogLocatesAndLoadsTheList() {
        // Empty city and district leave the screen without a place, which the test expects to
        // bring up the retry dialog when the screen is created.
        IApplication.cityParent = "";
        IApplication.district = "";
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
        // the launcher's update offer may come up before or after it
        Dialog retry = null;
        // Keeps the last shown dialog that holds a tvRetry view. If none does, retry stays null
        // and the next line fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.findViewById(R.id.tvRetry) != null) retry = shown;
        assertTrue(retry.isShowing());
        // The position has to be available before the tap, so the retry can locate and then load
        // the five goods.
        Host.givePosition();
        retry.findViewById(R.id.tvRetry).performClick();
        AbsListView grid = (AbsListView) sale.findViewById(R.id.girdView);
        assertTrue(Host.waitFor(() -> goodsIds(grid).size() == 5, 10000));
    }

    @Test
    public void theSearchBoxRefusesAnEmptyKeywordAndSearchesAnother() {
        Host.locate();
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
        // With the bar still empty, the tap must show a toast and start nothing.
        sale.findViewById(R.id.search_sale_btn).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sale).getNextStartedActivity());
        ((EditText) sale.findViewById(R.id.search_sale_bar)).setText("奶粉");
        sale.findViewById(R.id.search_sale_btn).performClick();
        Intent search = shadowOf(sale).getNextStartedActivity();
        assertEquals(SearchGoodsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("奶粉", search.getStringExtra("key"));
    }

    @Test
    public void thePromotionListsShowTheirGoodsAndATapOpensTheGoods() {
        Host.locate();
        // Each row holds the screen class, the id of its list view, and the goods ids it must show
        // in order. Two screens share the nine_list id.
        Object[][] screens = {{DaybuyActivity.class, R.id.day_buy_list, Arrays.asList("101", "103", "110")},
                {DayDayNineActivity.class, R.id.nine_list, Arrays.asList("102", "105")},
                {DayNineActivity.class, R.id.nine_list, Arrays.asList("101", "103", "105", "109")}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity list = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            AbsListView view = (AbsListView) list.findViewById((Integer) screen[1]);
            List<?> expected = (List<?>) screen[2];
            // The class name is the failure message, so a timeout names the screen whose list did
            // not match.
            assertTrue(screen[0].toString(), Host.waitFor(() -> goodsIds(view).equals(expected), 10000));
            // the list's first row is its header
            assertEquals(expected.get(0), tap(list, view, 1));
        }
    }
}
