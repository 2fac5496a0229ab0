/*
 * Runs the checkout screen against ReplacementServer, which is started before and stopped after
 * the test, to see how the voucher cache is refilled. The test puts a user id in preferences,
 * stores a two-shop cart and one cached voucher for shop 12, and opens AccountCenterActivity as if
 * coming from the cart. It then waits for the list to show both shops and checks each shop's
 * voucher label. The final checks show the cache holding one voucher, for shop 11, and no longer
 * the one for shop 12.
 */
package com.dalrevex.beiqi.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.AccountCenterActivity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The voucher cache of the checkout: the user's unused vouchers replace the cached ones, and each shop finds its own. */
@RunWith(RobolectricTestRunner.class)
public class VoucherCacheTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Builds a new row from the list's adapter and reads its travelCost text, which holds the
     * voucher prompt for that shop.
     */
    private static String voucherLabel(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(position, null, new FrameLayout(list.getContext()))
                .findViewById(R.id.travelCost)).getText().toString();
    }

    @Test
    public void theCheckoutCachesTheUsersVouchersAndEachShopFindsItsOwn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so user 1001 is stored before the checkout opens.
        app.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit().putString("user", "1001").commit();
        DbUtils db = DbUtils.create(app);
        // the cart of two shops, as the goods detail stores it, and a voucher of shop 12 cached by an earlier visit
        db.save(new ShopCart("a.png", "奶粉", 20.0, 12.5, 2, "101", "1", "", "", "BQ101", "", "", 0, "", "0", "", "", "0", "11", "0"));
        db.save(new ShopCart("b.png", "纸尿裤", 30.0, 25.0, 1, "105", "1", "", "", "BQ105", "", "", 0, "", "0", "", "", "0", "12", "0"));
        db.save(new ShopInfoId("11", "贝启母婴店", "8"));
        db.save(new ShopInfoId("12", "乐宝母婴", "8"));
        // The voucher of shop 12 stands for one cached by an earlier visit.
        new DataCacheImpl<VoucherUnuse>(app).addCache(new Gson().fromJson("{bonus_id:'9',shop_id:'12',bonus_amount:'3'}", VoucherUnuse.class));

        Bundle bundle = new Bundle();
        bundle.putString("activity", "ShopCartActivity");
        // The "activity" extra ShopCartActivity marks the cart as the screen the checkout came
        // from.
        Activity checkout = Host.open(new Intent(app, AccountCenterActivity.class).putExtras(bundle));
        ListView list = (ListView) checkout.findViewById(R.id.listView);
        // Polls for up to 10000 ms until both shop rows exist and row 1 reads 无可用代金券, since the
        // list fills in after the checkout has opened.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && voucherLabel(list, 1).equals("无可用代金券"), 10000));
        // Shop 11 has a voucher to pick, so its row prompts for a choice.
        assertEquals("请选择代金券", voucherLabel(list, 0));
        // One cached voucher, for shop 11: the earlier shop 12 entry is gone, not kept alongside
        // it.
        List<VoucherUnuse> cached = new DataCacheImpl<VoucherUnuse>(app).findAll(VoucherUnuse.class);
        assertEquals(1, cached.size());
        assertEquals("11", cached.get(0).getShop_id());
    }
}
