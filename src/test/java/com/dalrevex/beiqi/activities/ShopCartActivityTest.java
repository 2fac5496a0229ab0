/*
 * Checks the cart screen, with each test starting from an empty ShopCart table and user 1001
 * logged in on the stub server. Goods are put in the cart through their details screen, by the
 * cart button or by the colour popup and its OK button, and those stored rows are what the cart
 * lists. The tests then change amounts, delete rows, and check the totals, the database rows and
 * the checkout intent. The cart screen is opened only after the goods are added, so that it reads
 * the finished rows.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.ShopCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: the goods added from their details, amounts, deleting, totals and checkout. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartActivityTest {

    /**
     * The server is kept so the helpers can log in and open goods details against its data.
     */
    private ReplacementServer server;
    /**
     * This handle opens the application's database, which the test clears and reads the cart rows
     * from.
     */
    private DbUtils db;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        db = DbUtils.create(RuntimeEnvironment.getApplication());
        // The rows are cleared so that goods added by earlier tests do not show in the cart.
        db.deleteAll(ShopCart.class);
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static ShopCartActivity openCart() {
        ShopCartActivity cart = (ShopCartActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class));
        // The 100 ms pause lets the list lay out its children, which the tests read through
        // getChildAt.
        Host.settle(100);
        return cart;
    }

    @Test
    public void theCartListsTheAddedGoodsChangesAmountsDeletesAndChecksOut() throws Exception {
        // Goods 101 and 107 are added once each, giving two rows with amount 1.
        for (String id : new String[]{"101", "107"}) {
            GoodDetailActivityTest.open(server, id).findViewById(R.id.shopcart).performClick();
        }
        ShopCartActivity cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("(特)国产婴儿奶粉1段", text(list.getChildAt(0), R.id.shopcar_title_text));
        assertEquals("婴儿湿巾", text(list.getChildAt(1), R.id.shopcar_title_text));
        assertEquals("157.90", text(cart.getWindow().getDecorView(), R.id.shopcar_tprice_number));
        assertEquals("35.10", text(cart.getWindow().getDecorView(), R.id.shopcar_orginal_number));

        // The plus on the 107 row raises it to amount 2, so the goods count becomes 3 and the
        // total 157.90 + 19.90 = 177.80; that makes 107 cost 19.90 and 101 cost 138.00.
        list.getChildAt(1).findViewById(R.id.iv_plus).performClick();
        Host.settle(100);
        assertEquals("3", text(cart.getWindow().getDecorView(), R.id.shopcar_goods_number));
        assertEquals("177.80", text(cart.getWindow().getDecorView(), R.id.shopcar_tprice_number));
        assertEquals("10.00", text(cart.getWindow().getDecorView(), R.id.yunfeicost));

        // Deleting the 101 row leaves only 107 at amount 2, so the total is 2 × 19.90 = 39.80,
        // both on screen and in the database.
        list.getChildAt(0).findViewById(R.id.ivDelte).performClick();
        Host.settle(100);
        List<ShopCart> rows = db.findAll(ShopCart.class);
        assertEquals(1, rows.size());
        assertEquals("107", rows.get(0).getGoods_id());
        assertEquals(2, rows.get(0).getAmount());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("39.80", text(cart.getWindow().getDecorView(), R.id.shopcar_tprice_number));

        // Checkout passes the total as a string and names ShopCartActivity as the caller.
        cart.findViewById(R.id.purchar).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("39.80", checkout.getStringExtra("totalprice"));
        assertEquals("ShopCartActivity", checkout.getStringExtra("activity"));
    }

    @Test
    public void twoColoursOfOneGoodsKeepTheirOwnAmounts() throws Exception {
        // Goods 110 is added twice, picking colour 0 and then colour 1 in the popup's grid before
        // confirming with pop_ok.
        for (int colour = 0; colour < 2; colour++) {
            GoodDetailActivity detail = GoodDetailActivityTest.open(server, "110");
            detail.findViewById(R.id.shopcart).performClick();
            View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((GridView) window.findViewById(R.id.myGv1)).performItemClick(null, colour, colour);
            // The pause lets the pick take effect before OK is pressed.
            Host.settle(100);
            window.findViewById(R.id.pop_ok).performClick();
        }
        ListView list = (ListView) openCart().findViewById(R.id.listView);
        // Only the first row gets a plus, so the stored amounts must be 2 and 1; the two colours
        // of one goods are two separate rows, not one merged row.
        list.getChildAt(0).findViewById(R.id.iv_plus).performClick();
        Host.settle(100);
        List<ShopCart> rows = db.findAll(ShopCart.class);
        assertEquals(2, rows.get(0).getAmount());
        assertEquals(1, rows.get(1).getAmount());
    }

    @Test
    public void anEmptyCartShowsItsNoticeAndRefusesCheckout() {
        ShopCartActivity cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.shopcartEmpty).getVisibility());
        // With nothing in the cart, checkout shows a toast and starts no activity.
        cart.findViewById(R.id.purchar).performClick();
        assertEquals("亲你还没有购物呢", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
