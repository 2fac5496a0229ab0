/*
 * Checks the order screens for user 1001, who is logged in by setUp, against a ReplacementServer.
 * Each screen is opened through Host, order numbers are read back through sns, and rows and the
 * server's JSON orders are compared with what the screens show. list waits for the expected order
 * count, row picks a laid-out row past the header, and order finds an order in server.data() by
 * order_sn. payTheUnpaidOrder walks from the unpaid list to the pay button and returns the intent
 * to WXPayEntryActivity. The two pay tests open that intent, one without a preset result and one
 * after WXAPIFactory.setNextPayResult.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.OrderList;
import com.dalrevex.beiqi.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order lists by state, an order's detail, confirming receipt, and paying through the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Every test starts as user 1001; aUserWithoutOrdersSeesTheEmptyNotice logs in again as
        // 1002, which replaces this.
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The order numbers that an order list shows. */
    static List<String> sns(Activity screen) {
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is unwrapped to
        // count only orders; index 0 is then the first order and not the header.
        ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.menu_listview)).getAdapter()).getWrappedAdapter();
        List<String> sns = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) sns.add(((OrderList) adapter.getItem(i)).getOrder_sn());
        return sns;
    }

    /** The next activity that the screen started of that class, skipping others. */
    static Intent started(Activity screen, Class<?> type) {
        // Each call removes an intent from the queue, so intents of other classes are dropped on
        // the way. Null comes back once the queue is empty.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /** The order list as the personal centre opens it, once its orders arrived. */
    private static Activity list(Class<? extends Activity> type, int count) {
        Activity screen = Host.open(new Intent(RuntimeEnvironment.getApplication(), type));
        assertTrue(Host.waitFor(() -> sns(screen).size() == count, 10000));
        // The 100 ms settle lets the rows be laid out before row reads them as child views.
        Host.settle(100);
        return screen;
    }

    private static View row(Activity screen, int position) {
        // Child 0 is the header, so position + 1 gives the order row. getChildAt counts only views
        // currently laid out, which covers the first rows used here.
        return ((ListView) screen.findViewById(R.id.menu_listview)).getChildAt(position + 1);
    }

    private JsonObject order(String sn) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) return e.getAsJsonObject();
        }
        // Null when no order has that number; the callers' get would then throw.
        return null;
    }

    @Test
    public void eachListShowsTheUsersOrdersOfItsState() {
        Activity all = list(WholeOrderActivity.class, 3);
        // The full list shows all three orders in server order. Row 0 shows an unpaid status and
        // row 1 shows a voucher discount.
        assertEquals(Arrays.asList("20261100001", "20261100002", "20261100003"), sns(all));
        assertEquals("待支付", ((TextView) row(all, 0).findViewById(R.id.orderstatus)).getText().toString());
        assertEquals("(-5.00代金券)", ((TextView) row(all, 1).findViewById(R.id.tvDiscount)).getText().toString());
        // Only the first order shows in the unpaid list, and the second and third show in the paid
        // list.
        assertEquals(Arrays.asList("20261100001"), sns(list(DaizhifuOrderActivity.class, 1)));
        Activity paid = list(LoseEfficacyOrderActivity.class, 2);
        assertEquals(Arrays.asList("20261100002", "20261100003"), sns(paid));
        assertEquals("已发货", ((TextView) row(paid, 0).findViewById(R.id.orderstatus)).getText().toString());
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyNotice() throws Exception {
        Host.login(server, "1002");
        Activity all = Host.open(new Intent(RuntimeEnvironment.getApplication(), WholeOrderActivity.class));
        assertTrue(Host.waitFor(() -> all.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, 10000));
        assertTrue(sns(all).isEmpty());
    }

    @Test
    public void theDetailShowsTheReceiverAndConfirmingReceiptMarksTheOrderReceived() {
        Activity paid = list(LoseEfficacyOrderActivity.class, 2);
        row(paid, 0).findViewById(R.id.detail).performClick();
        Activity detail = Host.open(shadowOf(paid).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvReceiver).equals("收货人：贝爸爸  13800000003"), 10000));
        assertEquals("已付款  已发货", text(detail, R.id.tvStatus));
        detail.findViewById(R.id.tvConfirm).performClick();
        // The status text changes only after the server answers, and the server then holds
        // shipping_status "2" for that order.
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvStatus).equals("已付款  已收货"), 10000));
        assertEquals("2", order("20261100002").get("shipping_status").getAsString());
        // Reopening the paid list reloads it from the server, so its first row shows the received
        // status.
        assertEquals("已收货", ((TextView) row(list(LoseEfficacyOrderActivity.class, 2), 0).findViewById(R.id.orderstatus)).getText().toString());
    }

    /** Opens the unpaid order's detail from its list and taps pay; answers the intent to the WeChat answer screen. */
    private static Intent payTheUnpaidOrder() {
        Activity unpaid = list(DaizhifuOrderActivity.class, 1);
        row(unpaid, 0).findViewById(R.id.detail).performClick();
        Activity detail = Host.open(shadowOf(unpaid).getNextStartedActivity());
        detail.findViewById(R.id.tvPay).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] pay = {null};
        // started consumes intents while polling, so the match is stored the moment it is found
        // rather than looked up again.
        assertTrue(Host.waitFor(() -> (pay[0] = started(detail, WXPayEntryActivity.class)) != null, 10000));
        return pay[0];
    }

    @Test
    public void theWeChatStandInAnswersUnpaidAndTheOrderStaysUnpaid() {
        // With no result preset, the answer screen shows the cancel toast and finishes, and the
        // order's pay_status stays "0".
        Activity result = Host.open(payTheUnpaidOrder());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertEquals("0", order("20261100001").get("pay_status").getAsString());
        assertEquals(Arrays.asList("20261100001"), sns(list(DaizhifuOrderActivity.class, 1)));
    }

    @Test
    public void aPaidAnswerSetByTheTestMarksTheOrderPaidAndLeavesTheCart() throws Exception {
        // The cart table is cleared first so that the count checked at the end holds only what
        // this test adds.
        com.androidquery.util.DbUtils db = com.androidquery.util.DbUtils.create(RuntimeEnvironment.getApplication());
        db.deleteAll(com.dalrevex.beiqi.bean.ShopCart.class);
        // Opens goods "101" through GoodDetailActivityTest.open and taps the cart button, putting
        // one item in the local cart.
        GoodDetailActivityTest.open(server, "101").findViewById(R.id.shopcart).performClick();
        // accountType is written to the same userinfo_pref file before the pay flow starts, so the
        // pay screens read this value.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", 0).edit()
                .putString("accountType", "2").commit();
        Intent pay = payTheUnpaidOrder();
        // The result has to be set before the answer screen opens so that the screen receives
        // ERR_OK.
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK);
        Activity result = Host.open(pay);
        assertTrue(Host.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("2", order("20261100001").get("pay_status").getAsString());
        // After a successful payment the answer screen starts the full order list.
        assertNotNull(started(result, WholeOrderActivity.class));
        // The cart still holds exactly the one item added above.
        assertEquals(1, db.findAll(com.dalrevex.beiqi.bean.ShopCart.class).size());
    }

    @Test
    public void theUnpaidPageOpensByItsIntentAndBackClosesIt() {
        // A bare intent is enough to open this page, and its back button finishes it.
        Activity page = Host.open(new Intent(RuntimeEnvironment.getApplication(), DaiPayForActivity.class));
        page.findViewById(R.id.fanhui).performClick();
        assertTrue(page.isFinishing());
    }
}
