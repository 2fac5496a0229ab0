/*
 * Binds the checkout adapter for one shop over a local DbUtils store of cart rows and vouchers,
 * then checks the row it builds: shop name, summed price, voucher label, voucher section
 * visibility and the voucher-choice launch. Each test saves what it needs and then builds a fresh
 * row, so the adapter reads the current store. The row sums only shop 7's cart rows, and a chosen
 * discount set on the shop bean is subtracted from that sum.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.VoucherUseActivity;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static com.dalrevex.beiqi.Host.text;
import static com.dalrevex.beiqi.adapter.ShopCartAdapterTest.cart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One shop of the checkout: the sum of its cart rows, the voucher label and discount, the voucher section. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterOrderAdapterTest {

    private Activity activity;
    private DbUtils db;
    /**
     * JUnit makes a new test instance per test, so setYouhou changes on this bean do not carry
     * into other tests.
     */
    private final ShopInfoId shop = new ShopInfoId("7", "Baby Shop", "0");

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = DbUtils.create(activity);
        // 2 x 12.5 + 1 x 12.5 = 37.50
        db.save(cart("Milk", "1", "", "7", "1", 2));
        db.save(cart("Tea", "2", "", "7", "1", 1));
        // Shop 8's nine items must not count towards shop 7's sum.
        db.save(cart("Other shop", "3", "", "8", "0", 9));
    }

    private View row() {
        // A new adapter on each call, so each call sees the store and the shop bean as they are
        // now.
        return new AccountCenterOrderAdapter(activity, Collections.singletonList(shop))
                .getView(0, null, new FrameLayout(activity));
    }

    private void storeVoucher() throws Exception {
        // Gson parses the unquoted keys leniently. The voucher is 5 off for shop 7 with a lowest
        // consumption of 30, which the 37.50 sum reaches.
        db.save(new Gson().fromJson("{shop_id:'7',bonus_amount:'5',lowest_consumption:'30'}", VoucherUnuse.class));
    }

    @Test
    public void withoutVoucherShowsShopSumAndNoVoucherLabel() {
        View row = row();
        assertEquals("Baby Shop", text(row, R.id.shopName));
        assertEquals("37.50", text(row, R.id.totalprice));
        assertEquals("无可用代金券", text(row, R.id.travelCost));
    }

    @Test
    public void voucherWithoutChosenDiscountAsksToChoose() throws Exception {
        storeVoucher();
        // A stored voucher with a "0.00" discount means none is chosen, so the label asks for a
        // choice and the sum stays 37.50.
        shop.setYouhou("0.00");
        View row = row();
        assertEquals("请选择代金券", text(row, R.id.travelCost));
        assertEquals("37.50", text(row, R.id.totalprice));
    }

    @Test
    public void chosenDiscountIsShownAndSubtracted() throws Exception {
        storeVoucher();
        // With a discount of 5, the sum is 37.50 - 5 = 32.50, and the label shows the discount.
        shop.setYouhou("5");
        View row = row();
        assertEquals("5", text(row, R.id.travelCost));
        assertEquals("32.50", text(row, R.id.totalprice));
    }

    @Test
    public void voucherSectionShowsOnlyWhenARowIsNotPromoted() throws Exception {
        // Both shop 7 rows from setUp were saved with "1" as cart's fifth argument, and the
        // section stays hidden. One more row with "0" shows it.
        assertEquals(View.GONE, row().findViewById(R.id.voucher).getVisibility());
        db.save(cart("Bread", "4", "", "7", "0", 1));
        assertEquals(View.VISIBLE, row().findViewById(R.id.voucher).getVisibility());
    }

    @Test
    public void tappingTheVoucherLabelOpensVoucherChoiceForTheShop() {
        // Tapping the label starts VoucherUseActivity for result, carrying the shop id and request
        // code 3.
        row().findViewById(R.id.travelCost).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VoucherUseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("7", started.intent.getStringExtra("shop_id"));
        assertEquals(3, started.requestCode);
    }
}
