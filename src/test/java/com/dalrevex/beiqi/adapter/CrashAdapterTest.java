/*
 * Binds the voucher list adapter over a list of string maps and checks the row it builds. It
 * covers the layout chosen by the state text, the values and expiry shown, voucher versus
 * experience card by bonus_type_id, and checkboxes tied to VoucherActivity's static select flag.
 * It also checks the selection of Crash beans that follows the boxes. The adapter is built once in
 * setUp on the same list that add() fills, so rows added later are seen.
 */
package com.dalrevex.beiqi.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.VoucherActivity;
import com.dalrevex.beiqi.bean.Crash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "My vouchers": layout per state, voucher or experience card, checkbox selection, experience tap. */
@RunWith(RobolectricTestRunner.class)
public class CrashAdapterTest {

    private Activity activity;
    /**
     * Shared with the adapter, so add() after construction changes what it binds.
     */
    private final List<Map<String, String>> data = new ArrayList<>();
    private CrashAdapter adapter;

    /**
     * Each entry uses the adapter's keys, and bonus_id is "b" plus the entry's index, giving b0
     * and b1 in order.
     */
    private void add(String state, String type) {
        Map<String, String> m = new HashMap<>();
        m.put("zhuangtai", state);
        m.put("title", "10");
        m.put("haoma", "NO.1");
        m.put("guoqishijian", "1893470400"); // 2030-01-01 noon UTC
        m.put("bonus_id", "b" + data.size());
        m.put("shop_name", "Baby Shop");
        m.put("bonus_type_id", type);
        m.put("condiction", "100");
        data.add(m);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new CrashAdapter(activity, data);
    }

    @After
    public void resetFlag() {
        // The flag is static, so it is reset after each test to keep select mode from leaking into
        // others.
        VoucherActivity.flag = false;
    }

    private View row(int position) {
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    private int background(int position) {
        // Reads the colour of the plain colour background set on bgVoucher.
        return ((ColorDrawable) row(position).findViewById(R.id.bgVoucher).getBackground()).getColor();
    }

    @Test
    public void stateTextPicksUnusedUsedOrExpiredLayout() {
        add("状态：未使用", "0");
        add("已使用", "0");
        add("未使用", "0");
        // Only the exact text with the status prefix gives the unused colour, and "已使用" gives the
        // used one. The bare unused text without the prefix falls to the third, expired colour.
        assertEquals(0xFFFF6C8C, background(0));
        assertEquals(0xFF9E9E9E, background(1));
        assertEquals(0xFFDDDDDD, background(2));
    }

    @Test
    public void voucherShowsValuesExpiryAndThreshold() {
        add("状态：未使用", "0");
        View row = row(0);
        assertEquals("10", text(row, R.id.title));
        assertEquals("NO.1", text(row, R.id.haoma));
        assertEquals("Baby Shop", text(row, R.id.shopName));
        // The seconds timestamp is shown as a date only, after the expiry label.
        assertEquals("过期时间：2030-01-01", text(row, R.id.guoqishijian));
        assertEquals("代金券", text(row, R.id.daiJinQuan));
        // Type "0" makes a voucher, and the condiction value 100 appears in a spend-at-least text.
        assertEquals("满100元可用", text(row, R.id.condition));
    }

    @Test
    public void experienceCardIsFreeAndItsTapReportsThePosition() {
        add("状态：未使用", "0");
        // Type "1" makes an experience card labelled free. Its row click passes the position to
        // the listener and records it for getPos.
        add("状态：未使用", "1");
        int[] reported = {-1};
        adapter.setExperience(i -> reported[0] = i);
        View row = row(1);
        assertEquals("体验券", text(row, R.id.daiJinQuan));
        assertEquals("免费体验", text(row, R.id.condition));
        row.performClick();
        assertEquals(1, reported[0]);
        assertEquals(1, adapter.getPos());
    }

    @Test
    public void checkboxesShowOnlyInSelectMode() {
        add("状态：未使用", "0");
        assertEquals(View.GONE, row(0).findViewById(R.id.checkbox).getVisibility());
        // Setting the static flag is enough; the next built row shows its checkbox.
        VoucherActivity.flag = true;
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void checkingCollectsTheVoucherAndUncheckingDropsIt() {
        add("状态：未使用", "0");
        add("状态：未使用", "0");
        CheckBox box = row(1).findViewById(R.id.checkbox);
        // Checking adds a Crash taken from that row's map, here b1 with its state text, and
        // unchecking removes it again.
        box.setChecked(true);
        assertEquals(1, adapter.getCrash().size());
        Crash picked = adapter.getCrash().get(0);
        assertEquals("b1", picked.getBonus_id());
        assertEquals("状态：未使用", picked.getZhuangtai());
        box.setChecked(false);
        assertTrue(adapter.getCrash().isEmpty());
    }

    @Test
    public void aCheckedRowReusedForAnotherVoucherShowsThatOnesStateAndKeepsTheSelection() {
        add("状态：未使用", "0");
        add("状态：未使用", "0");
        View view = row(0);
        ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(true);
        // Row 0's checked view is passed as convertView for position 1. The box then shows b1 as
        // unchecked, yet rebinding does not drop b0 from the selection.
        CheckBox reused = adapter.getView(1, view, new FrameLayout(activity)).findViewById(R.id.checkbox);
        assertFalse(reused.isChecked());
        assertEquals(1, adapter.getCrash().size());
        assertEquals("b0", adapter.getCrash().get(0).getBonus_id());
    }
}
