/*
 * Drives DaizhifuOrderAdapter over orders built with the order helper from WholeOrderAdapterTest.
 * The tests check what a row shows, what a recycled row clears, that a goods price which is not a
 * number throws, and where the detail button leads. Orders are added to the list after the adapter
 * is built, and getView still sees them.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.OrderDetailActivity;
import com.dalrevex.beiqi.bean.OrderList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dalrevex.beiqi.adapter.WholeOrderAdapterTest.order;
import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of unpaid orders: goods lines, amount to pay, voucher note, pay state, detail tap. */
@RunWith(RobolectricTestRunner.class)
public class DaizhifuOrderAdapterTest {

    private Activity activity;
    private final List<OrderList> orders = new ArrayList<>();
    private DaizhifuOrderAdapter adapter;

    /**
     * Shared fields: order U1, 25.00 to pay, a 3.00 voucher, and pay_status 0, which the row shows
     * as 待支付.
     */
    private static final String UNPAID = "order_sn:'U1',order_amount:'25.00',bonus:'3.00',pay_status:'0'";

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new DaizhifuOrderAdapter(orders, activity);
    }

    private View row(int position, View convert) {
        return adapter.getView(position, convert, new FrameLayout(activity));
    }

    @Test
    public void showsGoodsLinesOrderNumberAmountVoucherNoteAndState() {
        // Goods are written as name:price:number, here two Milk at 12.50.
        orders.add(order(UNPAID, "Milk:12.50:2"));
        View row = row(0, null);
        ViewGroup lines = row.findViewById(R.id.lin1);
        // Each goods line becomes one child of lin1.
        assertEquals(1, lines.getChildCount());
        assertEquals("Milk", text(lines.getChildAt(0), R.id.shopcar_title_text));
        assertEquals("12.50", text(lines.getChildAt(0), R.id.shopcar_nprice_text));
        assertEquals("2", text(lines.getChildAt(0), R.id.tv_goid));
        assertEquals("U1", text(row, R.id.order_sn));
        assertEquals("25.00", text(row, R.id.totalprice));
        // The bonus appears wrapped as (-3.00代金券) beside the amount.
        assertEquals("(-3.00代金券)", text(row, R.id.tvDiscount));
        assertEquals("待支付", text(row, R.id.orderstatus));
    }

    @Test
    public void recycledRowDropsOldGoodsAndVoucherNote() {
        orders.add(order(UNPAID, "Milk:12.50:2", "Tea:3.00:1"));
        orders.add(order("order_sn:'U2',order_amount:'1.00',bonus:'0.00',pay_status:'1'", "Cup:1.00:1"));
        // Row 0, with two goods and a 3.00 voucher, is passed as the convert view for row 1; U2
        // has one goods line and bonus 0.00, so lin1 must end with one child and an empty note.
        View row = row(1, row(0, null));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.lin1)).getChildCount());
        assertEquals("", text(row, R.id.tvDiscount));
        // pay_status 1 reads as 付款中.
        assertEquals("付款中", text(row, R.id.orderstatus));
    }

    @Test(expected = NumberFormatException.class)
    public void goodsPriceThatIsNoNumberFailsTheRow() {
        // "free" cannot be parsed as a price, and building the row throws NumberFormatException
        // instead of showing the text.
        orders.add(order(UNPAID, "Milk:free:2"));
        row(0, null);
    }

    @Test
    public void detailOpensOrderDetailFromUnpaidAndClosesTheList() {
        orders.add(order(UNPAID, "Milk:12.50:2"));
        row(0, null).findViewById(R.id.detail).performClick();
        // Robolectric records the started intent rather than launching the screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("U1", ((OrderList) started.getSerializableExtra("order")).getOrder_sn());
        // The "activity" extra names the list the detail was opened from.
        assertEquals("DaizhifuOrderActivity", started.getStringExtra("activity"));
        // The list activity finishes itself after starting the detail.
        assertTrue(activity.isFinishing());
    }
}
