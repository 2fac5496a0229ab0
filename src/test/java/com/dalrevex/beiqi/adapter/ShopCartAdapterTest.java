/*
 * Tests ShopCartAdapter rows against a cart list and a DbUtils store. Each test fills the list,
 * and for deletes also the store, along with one ShopInfoId for shop 7. It then builds rows with
 * getView and clicks their buttons. The checks cover amounts, store counts, the items left in the
 * list, how often the recalculate callback ran, and the broadcasts sent to the application.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cart rows: title by promote/attr, amounts and prices, plus/minus, and the two delete rules. */
@RunWith(RobolectricTestRunner.class)
public class ShopCartAdapterTest {

    private Activity activity;
    private DbUtils db;
    private final List<ShopCart> carts = new ArrayList<>();
    private ShopCartAdapter adapter;
    /**
     * Counts calls of the callback set with setCaculate; JUnit makes a new instance per test, so
     * the count starts at zero each time.
     */
    private int calculated;

    /**
     * Original price is always 20.0 and current price 12.5; only name, goods id, attr, shop id,
     * promote and amount vary between items.
     */
    static ShopCart cart(String name, String goodsId, String attr, String shopId, String promote, int amount) {
        return new ShopCart("a.png", name, 20.0, 12.5, amount, goodsId, "1", "", "", "sn", "", "", 0,
                attr, "0", "", "", "0", shopId, promote);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The delete tests count rows in this store after a click.
        db = DbUtils.create(activity);
        adapter = new ShopCartAdapter(carts, activity);
        // Each callback call adds one to the counter.
        adapter.setCaculate(() -> calculated++);
    }

    private View row(int position) {
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    /**
     * Each item is saved and also added to the adapter's list, so store and list start in step;
     * the single ShopInfoId for shop 7 shows when the shop entry goes.
     */
    private void store(ShopCart... items) throws Exception {
        for (ShopCart c : items) {
            db.save(c);
            carts.add(c);
        }
        db.save(new ShopInfoId("7", "shop", "0"));
    }

    private int stored(Class<?> type) throws Exception {
        return db.findAll(type).size();
    }

    @Test
    public void plainItemShowsBlackNameWithAttrAmountAndPrices() {
        carts.add(cart("Milk", "1", "Red", "7", "0", 3));
        View row = row(0);
        TextView title = row.findViewById(R.id.shopcar_title_text);
        assertEquals("Milk(Red)", title.getText().toString());
        // Without promote, the title is black and the attr is appended in brackets.
        assertEquals(activity.getResources().getColor(R.color.black), title.getCurrentTextColor());
        assertEquals("3", text(row, R.id.tv_goid));
        // The original price shows raw as 20.0, the current price with a ￥ prefix.
        assertEquals("20.0", text(row, R.id.shopcar_oprice_text));
        assertEquals("￥12.5", text(row, R.id.shopcar_nprice_text));
    }

    @Test
    public void promotedItemWithoutAttrShowsRedSpecialPrefix() {
        // promote "1" with an empty attr gives the (特) prefix and red text instead of an attr
        // suffix.
        carts.add(cart("Milk", "1", "", "7", "1", 1));
        TextView title = row(0).findViewById(R.id.shopcar_title_text);
        assertEquals("(特)Milk", title.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), title.getCurrentTextColor());
    }

    @Test
    public void plusRaisesAmountRecalculatesAndBroadcasts() {
        carts.add(cart("Milk", "1", "", "7", "0", 1));
        row(0).findViewById(R.id.iv_plus).performClick();
        assertEquals(2, carts.get(0).getAmount());
        // One click gives one recalculation and one broadcast with action com.dalrevex.shopcart.
        assertEquals(1, calculated);
        assertEquals("com.dalrevex.shopcart",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void minusLowersAmountButNeverBelowOne() {
        carts.add(cart("Milk", "1", "", "7", "0", 2));
        View row = row(0);
        // From 2, the first minus gives 1; the second is held at 1 and, since calculated stays 1,
        // triggers no recalculation.
        row.findViewById(R.id.iv_minus).performClick();
        row.findViewById(R.id.iv_minus).performClick();
        assertEquals(1, carts.get(0).getAmount());
        assertEquals(1, calculated);
    }

    @Test
    public void deleteWithoutAttrRemovesByGoodsIdAndKeepsShopWhileItHasRows() throws Exception {
        // Two goods of shop 7 without attr; deleting row 0 leaves Tea, and the shop entry stays
        // because Tea still belongs to shop 7.
        store(cart("Milk", "1", "", "7", "0", 1), cart("Tea", "2", "", "7", "0", 1));
        row(0).findViewById(R.id.ivDelte).performClick();
        assertEquals(1, stored(ShopCart.class));
        assertEquals(1, stored(ShopInfoId.class));
        assertEquals("Tea", carts.get(0).getName());
        assertEquals(1, calculated);
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void deleteWithAttrRemovesOnlyThatGoodsRowOfTheAttr() throws Exception {
        // This covers the attr case of delete: both share attr Red, yet only Milk's row goes.
        store(cart("Milk", "1", "Red", "7", "0", 1), cart("Tea", "2", "Red", "7", "0", 1));
        row(0).findViewById(R.id.ivDelte).performClick();
        assertEquals(1, stored(ShopCart.class));
        assertEquals(1, stored(ShopInfoId.class));
        assertEquals("Tea", carts.get(0).getName());
    }

    @Test
    public void slideDeleteAreaRemovesTheLastRowAndItsShop() throws Exception {
        store(cart("Milk", "1", "", "7", "0", 1));
        // holder is the slide-out delete area; removing the only item of shop 7 also removes its
        // ShopInfoId, leaving store and list empty.
        row(0).findViewById(R.id.holder).performClick();
        assertEquals(0, stored(ShopCart.class));
        assertEquals(0, stored(ShopInfoId.class));
        assertEquals(0, carts.size());
        assertEquals(1, calculated);
    }
}
