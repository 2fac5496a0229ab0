/*
 * Robolectric tests of the checkout screen, run against a ReplacementServer that is started before
 * each test and stopped after it. Each test logs a user in and adds goods 106 from its detail
 * screen's cart button. It then reaches checkout through checkoutFromCart, the cart's own button.
 * The first test follows one order through an address change, a voucher and submit, then checks
 * the server's stored order and the order list. The second checks that a checkout without an
 * address refuses to place anything.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MailAddrBean;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout: the cart's goods, the default or a chosen address, a shop's voucher, the order placed and then listed. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.launch();
        // Cart rows and shop ids live in the app's local database, which outlasts a single test,
        // so both tables are emptied. The default receiver preference is reset to empty so a
        // receiver chosen earlier does not carry over.
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        db.deleteAll(ShopCart.class);
        db.deleteAll(ShopInfoId.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", 0).edit().putString("defaultReciever", "").commit();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The checkout as the cart's 结算 opens it. */
    private static Activity checkoutFromCart() {
        // The cart must already hold goods for the current user. The checkout is built from the
        // intent that the purchar click recorded, because Robolectric only records started
        // activities and does not launch them.
        Activity cart = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        cart.findViewById(R.id.purchar).performClick();
        return Host.open(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void theCheckoutShowsAddressAndGoodsTakesAVoucherAndPlacesTheOrder() throws Exception {
        // Goods 106 goes into the cart once, then the first row's plus button is pressed twice.
        // The 100 ms settle after each press lets the cart finish its update before the next
        // click.
        Host.login(server, "1001");
        GoodDetailActivityTest.open(server, "106").findViewById(R.id.shopcart).performClick();
        Activity cart = Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        for (int i = 0; i < 2; i++) {
            ((ListView) cart.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.iv_plus).performClick();
            Host.settle(100);
        }
        Activity checkout = checkoutFromCart();
        // The consignee arrives from the server, so the test polls for up to 10000 ms instead of
        // reading it at once. The total is read only after this wait.
        assertTrue(Host.waitFor(() -> text(checkout, R.id.tvConsignee).equals("收货人：小贝妈妈"), 10000));
        assertEquals("实付款：￥117.00", text(checkout, R.id.tvTotal));

        // another address from the list, which reopens the checkout with it
        checkout.findViewById(R.id.addressLayout).performClick();
        Activity addresses = Host.open(shadowOf(checkout).getNextStartedActivity());
        ListView rows = (ListView) addresses.findViewById(R.id.mailaddr_manage_listview);
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000));
        // The test does not rely on the server's row order: whichever row belongs to 贝爸爸 is
        // clicked. For example, when row 0 is 小贝妈妈, other is 1.
        int other = ((MailAddrBean) rows.getAdapter().getItem(0)).getAddress().getConsignee().equals("贝爸爸") ? 0 : 1;
        rows.performItemClick(null, other, other);
        // Choosing an address starts a fresh checkout activity, and the remaining steps use that
        // one instead of the first.
        Activity again = Host.open(shadowOf(addresses).getNextStartedActivity());
        assertEquals("收货人：贝爸爸", text(again, R.id.tvConsignee));

        // the shop's voucher, chosen in VoucherUseActivity
        ListView shops = (ListView) again.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> text(again, R.id.travelCost).equals("请选择代金券"), 10000));
        again.findViewById(R.id.travelCost).performClick();
        // The voucher screen is started for a result. The same intent is kept so that it can be
        // handed back to receiveResult below and match the pending request.
        Intent choose = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity vouchers = Host.open(choose);
        ListView cards = (ListView) vouchers.findViewById(R.id.listView);
        // The wait needs one adapter item and also one laid-out child, because the checkbox is
        // taken from getChildAt(0).
        assertTrue(Host.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getChildCount() == 1, 10000));
        cards.getChildAt(0).findViewById(R.id.checkbox).performClick();
        vouchers.findViewById(R.id.ok).performClick();
        // Robolectric does not deliver activity results by itself, so the voucher screen's result
        // intent is passed to the checkout by hand. The total then falls from 117.00 to 107.00, a
        // voucher worth 10.00.
        shadowOf(again).receiveResult(choose, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        assertEquals("实付款：￥107.00", text(again, R.id.tvTotal));
        assertEquals(1, shops.getAdapter().getCount());

        again.findViewById(R.id.tvSubmit).performClick();
        Intent[] pay = {null};
        // The one-slot array lets the lambda keep the intent it found. The wait ends once
        // submitting has started WXPayEntryActivity.
        assertTrue(Host.waitFor(() -> (pay[0] = OrdersTest.started(again, WXPayEntryActivity.class)) != null, 10000));
        JsonArray orders = server.data().getAsJsonArray("orders");
        // The newest order is the last element of the server's orders array. Its order_sn must be
        // the one handed to payment, and its amount must be the voucher-reduced 107.00.
        JsonObject placed = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(placed.get("order_sn").getAsString(), pay[0].getStringExtra("order_sns"));
        assertEquals("贝爸爸", placed.get("consignee").getAsString());
        assertEquals("107.00", placed.get("order_amount").getAsString());
        assertEquals("0", placed.get("pay_status").getAsString());
        // Placing the order also marks the server's first card, the chosen voucher, as used.
        assertEquals("used", server.data().getAsJsonArray("cards").get(0).getAsJsonObject().get("state").getAsString());

        // the order is then among the user's orders
        Activity all = Host.open(new Intent(RuntimeEnvironment.getApplication(), WholeOrderActivity.class));
        // The list is polled until it holds four orders, and the just-placed order must come
        // first.
        assertTrue(Host.waitFor(() -> OrdersTest.sns(all).size() == 4, 10000));
        assertEquals(placed.get("order_sn").getAsString(), OrdersTest.sns(all).get(0));
    }

    @Test
    public void withoutAnAddressTheOrderIsRefused() throws Exception {
        Host.login(server, "1002");
        GoodDetailActivityTest.open(server, "106").findViewById(R.id.shopcart).performClick();
        Activity checkout = checkoutFromCart();
        // Nothing is awaited here, so a fixed 500 ms settle gives the checkout time to load before
        // its placeholder text is read.
        Host.settle(500);
        assertEquals("请选择收货地址", text(checkout, R.id.tvConsignee));
        checkout.findViewById(R.id.tvSubmit).performClick();
        // Submitting without an address repeats the placeholder as a toast and starts no activity.
        // The server keeps its starting three orders.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals(3, server.data().getAsJsonArray("orders").size());
    }
}
