/*
 * Tests WholeOrderAdapter over the list of all orders, and supplies the order builder that
 * DaizhifuOrderAdapterTest also uses. Orders are parsed from JSON field strings and given goods
 * lines, then added to the adapter's list and rendered through getView. Tests read the goods lines
 * inside lin1, the price or points text, the voucher note, the pay state and the visibility of the
 * rating button. They also check the intents started by the rating and detail buttons.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.ArgumentGoodsActivity;
import com.dalrevex.beiqi.activities.OrderDetailActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of "all orders": goods lines, price or points, voucher note, pay state and the two taps. */
@RunWith(RobolectricTestRunner.class)
public class WholeOrderAdapterTest {

    private Activity activity;
    private final List<OrderList> orders = new ArrayList<>();
    private WholeOrderAdapter adapter;

    /** An order in the JSON shape of getMyOrdersList; goods are "name:price:number". */
    static OrderList order(String fields, String... goods) {
        // The fields are wrapped in braces and parsed leniently by Gson, so callers write
        // single-quoted values without quoting keys.
        OrderList o = new Gson().fromJson("{" + fields + "}", OrderList.class);
        List<OrderGoods> products = new ArrayList<>();
        for (String g : goods) {
            // A split on ':' gives name, price and number, so "Milk:12.50:2" becomes Milk, 12.50
            // and 2.
            String[] p = g.split(":");
            products.add(new Gson().fromJson("{goods_name:'" + p[0] + "',goods_price:'" + p[1]
                    + "',goods_number:'" + p[2] + "',img:'g.png'}", OrderGoods.class));
        }
        // Goods are set after parsing, since they are not part of the fields string.
        o.setProducts(products);
        return o;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new WholeOrderAdapter(orders, activity);
    }

    private View row(int position, View convert) {
        return adapter.getView(position, convert, new FrameLayout(activity));
    }

    /**
     * A paid (pay_status 2), shipped (shipping_status 2) order of 30.00 with a 5.00 voucher and no
     * points; confirm_time is what the rating screen receives.
     */
    private static final String PAID = "order_sn:'S1',order_amount:'30.00',bonus:'5.00',integral:'0',"
            + "pay_status:'2',shipping_status:'2',confirm_time:'1500000000'";

    @Test
    public void showsEachGoodsLineOrderNumberTotalAndVoucherNote() {
        orders.add(order(PAID, "Milk:12.50:2", "Gift:0.00:1"));
        View row = row(0, null);
        ViewGroup lines = row.findViewById(R.id.lin1);
        assertEquals(2, lines.getChildCount());
        assertEquals("Milk", text(lines.getChildAt(0), R.id.shopcar_title_text));
        assertEquals("12.50", text(lines.getChildAt(0), R.id.shopcar_nprice_text));
        assertEquals("2", text(lines.getChildAt(0), R.id.tv_goid));
        // A goods price of 0.00 shows as 积分商品 instead of a price.
        assertEquals("积分商品", text(lines.getChildAt(1), R.id.shopcar_nprice_text));
        assertEquals("S1", text(row, R.id.ordernum));
        // A money total carries the prefix ￥：.
        assertEquals("￥：30.00", text(row, R.id.totalprice));
        assertEquals("(-5.00代金券)", text(row, R.id.tvDiscount));
    }

    @Test
    public void zeroAmountOrderShowsPointsAndNoVoucherNote() {
        // order_amount 0.00 switches the total to points, so integral 300 shows as 积分：300, and
        // bonus 0.00 leaves the note empty.
        orders.add(order("order_sn:'S2',order_amount:'0.00',bonus:'0.00',integral:'300',pay_status:'2',"
                + "shipping_status:'0'", "Cup:0.00:1"));
        View row = row(0, null);
        assertEquals("积分：300", text(row, R.id.totalprice));
        assertEquals("", text(row, R.id.tvDiscount));
    }

    @Test
    public void ratingButtonShowsOnlyForShippingStatusTwo() {
        orders.add(order(PAID, "Milk:12.50:2"));
        // Only shipping_status changes, from 2 to 1, so the difference in visibility comes from
        // that field alone.
        orders.add(order(PAID.replace("shipping_status:'2'", "shipping_status:'1'"), "Milk:12.50:2"));
        ViewGroup shipped = row(0, null).findViewById(R.id.lin1);
        ViewGroup notYet = row(1, null).findViewById(R.id.lin1);
        assertEquals(View.VISIBLE, shipped.getChildAt(0).findViewById(R.id.goods_argument).getVisibility());
        assertEquals(View.GONE, notYet.getChildAt(0).findViewById(R.id.goods_argument).getVisibility());
    }

    @Test
    public void payStatusZeroOneTwoReadAsWaitingPayingPaid() {
        String[] expected = {"待支付", "付款中", "已付款"};
        for (int s = 0; s < 3; s++) {
            // Each pass adds one order and renders the newest row at index s, so pay_status 0, 1
            // and 2 map to the three labels in order.
            orders.add(order(PAID.replace("pay_status:'2'", "pay_status:'" + s + "'"), "Milk:12.50:2"));
            assertEquals(expected[s], text(row(s, null), R.id.orderstatus));
        }
    }

    @Test
    public void recycledRowShowsOnlyTheNewOrdersGoods() {
        orders.add(order(PAID, "Milk:12.50:2", "Tea:3.00:1"));
        orders.add(order(PAID.replace("S1", "S9"), "Cup:1.00:1"));
        // Row 0, with two goods, is recycled for row 1, with one; lin1 must be rebuilt rather than
        // appended to, so it holds only Cup.
        View row = row(1, row(0, null));
        ViewGroup lines = row.findViewById(R.id.lin1);
        assertEquals(1, lines.getChildCount());
        assertEquals("Cup", text(lines.getChildAt(0), R.id.shopcar_title_text));
        assertEquals("S9", text(row, R.id.ordernum));
    }

    @Test
    public void ratingButtonOpensRatingOfThatGoodsWithConfirmTime() {
        orders.add(order(PAID, "Milk:12.50:2"));
        ViewGroup lines = row(0, null).findViewById(R.id.lin1);
        lines.getChildAt(0).findViewById(R.id.goods_argument).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArgumentGoodsActivity.class.getName(), started.getComponent().getClassName());
        // The rated goods travels as the serializable extra order_goods, and the time extra
        // carries the order's confirm_time.
        assertEquals("Milk", ((OrderGoods) started.getSerializableExtra("order_goods")).getGoods_name());
        assertEquals("1500000000", started.getStringExtra("time"));
    }

    @Test
    public void detailOpensOrderDetailAndClosesTheList() {
        orders.add(order(PAID, "Milk:12.50:2"));
        row(0, null).findViewById(R.id.detail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("S1", ((OrderList) started.getSerializableExtra("order")).getOrder_sn());
        // Here the "activity" extra is orderActivity, where the unpaid list sends
        // DaizhifuOrderActivity.
        assertEquals("orderActivity", started.getStringExtra("activity"));
        assertTrue(activity.isFinishing());
    }
}
