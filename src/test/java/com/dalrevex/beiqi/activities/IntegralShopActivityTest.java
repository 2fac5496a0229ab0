/*
 * Drives the points shop screens against a stub server started before each test, with the city and
 * district set on IApplication's static fields first. IntegerShopActivity's grid is checked for
 * its paging footer and its exchange button. IntegralShopActivity's grid is checked for opening a
 * goods detail. The exchange helper logs user 1001 in, goes from a detail screen to the checkout
 * and submits. The tests then read the server's stored users and orders to check the points
 * balance and the new order.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points shop's goods: IntegerShopActivity's pages of the city's points goods, IntegralShopActivity's grid, the exchange. */
@RunWith(RobolectricTestRunner.class)
public class IntegralShopActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test, so each test starts from the same users and orders data.
        server = ReplacementServer.start();
        // Set before the activity is built, since the shop is loaded for this city and district.
        IApplication.cityParent = "西安";
        IApplication.district = "未央区";
    }

    @After
    public void tearDown() {
        // Stopped through the static method, so the instance kept in the field is only used for
        // reading data.
        ReplacementServer.stop();
    }

    /** The names and points of the goods that the grid holds (the footer's place is null). */
    private static List<String> goods(GridView grid) {
        // Holds one "name points" string per adapter position, or null where the item is null, so
        // a test can tell the paging footer from a goods by position.
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast assumes every non-null item is an IntegerShopEntity; the footer's slot
            // returns null and is kept as null.
            IntegerShopEntity row = (IntegerShopEntity) adapter.getItem(i);
            shown.add(row == null ? null : row.getGoods_name() + " " + row.getExchange_integral());
        }
        return shown;
    }

    @Test
    public void theShopListsTenPointsGoodsAndTheFooterLoadsTheNextPage() {
        IntegerShopActivity shop = Robolectric.buildActivity(IntegerShopActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.grid_View);
        // 11 entries means ten goods from the first page plus the footer at position 10.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 11, 10000));
        assertEquals("国产婴儿奶粉1段 1380", goods(grid).get(0));
        assertEquals(null, goods(grid).get(10));
        // Clicking the footer's view asks for the next page.
        grid.getAdapter().getView(10, null, grid).performClick();
        assertTrue(Host.waitFor(() -> goods(grid).get(10) != null, 10000));
        // The count is still 11 but slot 10 now holds a goods, so the loaded goods took the
        // footer's place rather than being appended after it.
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals("贝启定制水杯 80", goods(grid).get(10));
    }

    @Test
    public void theExchangeButtonOfAGoodsCountsOneMoreOfIt() {
        IntegerShopActivity shop = Robolectric.buildActivity(IntegerShopActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.grid_View);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 11, 10000));
        // The button lives inside the row view, so the view for position 0 is built and the click
        // goes to its child.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_now_exchange).performClick();
        // The count is read back from the adapter item, which starts with none and goes to "1"
        // after one click.
        assertEquals("1", ((IntegerShopEntity) grid.getAdapter().getItem(0)).getGoods_number());
    }

    @Test
    public void theGridOpensTheTappedPointsGoodsWithItsPointsAndBackReturnsToTheShop() {
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.girdView);
        // This grid has no footer, so ten goods give exactly 10 entries.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 10, 10000));
        assertEquals("婴儿湿巾 100", goods(grid).get(6));
        // Position 6 and id 6 pick the seventh goods, checked on the line before as 婴儿湿巾 at 100
        // points.
        grid.performItemClick(null, 6, 6);
        // getNextStartedActivity pops the intent, so a second call would return the next one
        // started, not this one again.
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(IntegerGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("107", detail.getStringExtra("goods_id"));
        assertEquals("100", detail.getStringExtra("integral"));
        assertEquals("婴儿湿巾", detail.getStringExtra("goods_name"));
        // back from the detail goes to the shop and leaves no detail behind
        android.app.Activity screen = Host.open(detail);
        screen.onBackPressed();
        // Back starts the shop as a new activity, and the next line checks that the detail also
        // finishes itself.
        assertEquals(IntegralShopActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Exchanges the points goods from its detail screen through the checkout; answers the checkout. */
    private AccountCenterActivity exchange(String goodsId, String name, String points) throws Exception {
        // Exchanging needs a logged-in user, so user 1001 is logged in on the stub server first.
        Host.login(server, "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegerGoodDetailActivity.class)
                .putExtra("goods_id", goodsId).putExtra("goods_name", name).putExtra("integral", points);
        IntegerGoodDetailActivity detail = (IntegerGoodDetailActivity) Host.open(intent);
        TextView title = detail.findViewById(R.id.tvGoodName);
        // The title is filled in asynchronously from the server, so the test waits until it
        // matches the expected name.
        assertTrue(Host.waitFor(() -> title.getText().toString().equals(name), 10000));
        assertEquals(points, ((TextView) detail.findViewById(R.id.price)).getText().toString());
        detail.findViewById(R.id.shopcart).performClick();
        // The checkout is opened by hand from the intent the detail started.
        AccountCenterActivity checkout = (AccountCenterActivity) Host.open(shadowOf(detail).getNextStartedActivity());
        // The condition never holds, so the call only uses up its 1500 ms allowance, giving the
        // checkout time to load before the submit click.
        Host.waitFor(() -> false, 1500);
        checkout.findViewById(R.id.tvSubmit).performClick();
        return checkout;
    }

    @Test
    public void theDetailExchangesThePointsGoodsAndTheUsersPointsGoDown() throws Exception {
        AccountCenterActivity checkout = exchange("107", "婴儿湿巾", "100");
        assertTrue(Host.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // User 1001 holds 120 points in the stub data; exchanging the 100-point goods leaves 120 -
        // 100 = 20.
        assertEquals("20", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("payPoints").getAsString());
        Intent orders = shadowOf(checkout).getNextStartedActivity();
        assertEquals(WholeOrderActivity.class.getName(), orders.getComponent().getClassName());
        JsonArray rows = server.data().getAsJsonArray("orders");
        // The newest order is the last row, and it records the 100 points spent.
        assertEquals("100", rows.get(rows.size() - 1).getAsJsonObject().get("integral").getAsString());
        android.widget.ListView list = Host.open(orders).findViewById(R.id.menu_listview);
        assertTrue(Host.waitFor(() -> Host.texts(list, R.id.tvDiscount).size() == 4, 10000));
        // Of the four orders listed, only the third shows a voucher discount; the others show an
        // empty text.
        assertEquals(java.util.Arrays.asList("", "", "(-5.00代金券)", ""), Host.texts(list, R.id.tvDiscount));
    }

    @Test
    public void theOtherPointsDetailShowsTheGoodsAndItsPicturesAddsItToTheExchangeListAndGoesToTheCheckout() throws Exception {
        Host.login(server, "1001");
        // This detail screen takes all of its goods fields from the intent extras, so its title
        // and points are checked at once without waiting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralDetailActivity.class)
                .putExtra("goods_id", "110").putExtra("goods_name", "婴儿连体衣").putExtra("integral", "690")
                .putExtra("goods_sn", "BQ110").putExtra("goods_img", "Uploads/goods/110.png").putExtra("description", "<p>服饰</p>");
        IntegralDetailActivity detail = (IntegralDetailActivity) Host.open(intent);
        assertEquals("婴儿连体衣", ((TextView) detail.findViewById(R.id.milk_detail_title)).getText().toString());
        assertEquals("积分：690", ((TextView) detail.findViewById(R.id.integral)).getText().toString());
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.pager);
        // The picture pager is filled later, so the test waits for its adapter to exist and hold
        // two pages.
        assertTrue(Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
        // a goods not yet in the exchange list is added and the list opens, as for one already in it
        detail.findViewById(R.id.btn_addCart).performClick();
        // The dialog shown after adding is confirmed, which starts the shop screen, and no dialog
        // is left open afterwards.
        LoginSteps.clickInDialog("确定");
        assertEquals(IntegralShopActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginSteps.dialogTexts().isEmpty());
        detail.findViewById(R.id.shopcart).performClick();
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout is told which screen it came from through the "activity" extra.
        assertEquals("IntegerShopActivity", checkout.getStringExtra("activity"));
    }

    @Test
    public void tooFewPointsAreRefused() throws Exception {
        // 1380 points are needed but the user holds only 120, so the exchange is refused.
        exchange("101", "国产婴儿奶粉1段", "1380");
        assertTrue(Host.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused exchange leaves the balance unchanged at 120.
        assertEquals("120", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("payPoints").getAsString());
    }
}
