/*
 * Exercises CrashUseAdapter through its rows, with an order total of 200 and three vouchers whose
 * thresholds are 100, 50 and 80. Rows come from getView, and checkbox clicks on those rows change
 * which vouchers are chosen. Each test reads the outcome back through getCrash, getAllConditiion,
 * the checkbox of a newly built row and the latest toast. A new row is built on every helper call,
 * so any checkbox state a test sees is set by the adapter when it builds the row, not kept in a
 * reused view.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Choosing vouchers for an order of 200: the sum of the chosen vouchers' thresholds may not pass the total. */
@RunWith(RobolectricTestRunner.class)
public class CrashUseAdapterTest {

    private Activity activity;
    /**
     * The same list instance goes to the adapter, so tests index into it to name the vouchers they
     * expect back.
     */
    private final List<VoucherUnuse> vouchers = new ArrayList<>();
    private CrashUseAdapter adapter;

    /**
     * Gson parses this lenient JSON with unquoted keys and single quotes; the number is "SN" plus
     * the threshold, so SN100 marks the first voucher.
     */
    private static VoucherUnuse voucher(String amount, String lowest) {
        return new Gson().fromJson("{bonus_amount:'" + amount + "',bonus_sn:'SN" + lowest + "',lowest_consumption:'"
                + lowest + "',shop_name:'Baby Shop',expiration_time:'1893470400'}", VoucherUnuse.class);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        vouchers.addAll(Arrays.asList(voucher("10", "100"), voucher("5", "50"), voucher("8", "80")));
        // "200" is the order total that the chosen vouchers' thresholds are summed against.
        adapter = new CrashUseAdapter(activity, vouchers, "200");
    }

    private View row(int position) {
        // A null convert view forces a new row on each call.
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    private void tap(int position) {
        // Each tap clicks a newly built row, so it acts on the adapter's state rather than on a
        // kept view.
        row(position).findViewById(R.id.checkbox).performClick();
    }

    private boolean ticked(int position) {
        return ((CheckBox) row(position).findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void showsAmountNumberThresholdShopAndExpiry() {
        View row = row(0);
        assertEquals("10", text(row, R.id.title));
        assertEquals("SN100", text(row, R.id.haoma));
        assertEquals("满100元可用", text(row, R.id.condition));
        assertEquals("Baby Shop", text(row, R.id.shopName));
        assertEquals("2030-01-01", text(row, R.id.guoqishijian));
        assertFalse(ticked(0));
    }

    @Test
    public void tickWithinTheTotalIsKeptAndShown() {
        tap(0);
        tap(1);
        assertEquals(Arrays.asList(vouchers.get(0), vouchers.get(1)), adapter.getCrash());
        // Only thresholds are summed: 100 + 50 = 150, while the amounts 10 and 5 play no part.
        assertEquals(150.0, adapter.getAllConditiion(), 0);
        assertTrue(ticked(1));
    }

    @Test
    public void tickPassingTheTotalIsRefused() {
        tap(0);
        tap(1);
        tap(2); // 100 + 50 + 80 = 230 > 200
        // The refused third voucher leaves the two earlier ones chosen.
        assertEquals(2, adapter.getCrash().size());
        assertFalse(ticked(2));
        assertEquals("不满足使用条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void untickDropsTheVoucher() {
        tap(0);
        tap(0);
        assertTrue(adapter.getCrash().isEmpty());
        assertFalse(ticked(0));
    }

    @Test
    public void untickIsRefusedWhenTheTickedSumAlreadyPassesTheTotal() {
        // All three are set directly, bypassing the tap check, so the sum already passes the total
        // and the following untick is refused.
        adapter.setCrash(new ArrayList<>(vouchers)); // 230 > 200
        tap(0);
        assertEquals(3, adapter.getCrash().size());
        assertTrue(ticked(0));
    }
}
