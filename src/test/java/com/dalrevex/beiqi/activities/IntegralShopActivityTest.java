package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.IntegerShopEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points shop's goods: IntegerShopActivity's pages of the city's points goods, IntegralShopActivity's grid. */
@RunWith(RobolectricTestRunner.class)
public class IntegralShopActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        IApplication.cityParent = "西安";
        IApplication.district = "未央区";
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The names and points of the goods that the grid holds (the footer's place is null). */
    private static List<String> goods(GridView grid) {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            IntegerShopEntity row = (IntegerShopEntity) adapter.getItem(i);
            shown.add(row == null ? null : row.getGoods_name() + " " + row.getExchange_integral());
        }
        return shown;
    }

    @Test
    public void theShopListsTenPointsGoodsAndTheFooterLoadsTheNextPage() {
        IntegerShopActivity shop = Robolectric.buildActivity(IntegerShopActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.grid_View);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 11, 10000));
        assertEquals("国产婴儿奶粉1段 1380", goods(grid).get(0));
        assertEquals(null, goods(grid).get(10));
        grid.getAdapter().getView(10, null, grid).performClick();
        assertTrue(Host.waitFor(() -> goods(grid).get(10) != null, 10000));
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals("贝启定制水杯 80", goods(grid).get(10));
    }

    @Test
    public void aCityWithoutPointsGoodsLeavesTheShopEmpty() {
        IApplication.cityParent = "北京";
        IntegerShopActivity shop = Robolectric.buildActivity(IntegerShopActivity.class).setup().get();
        Host.settle(1500);
        assertEquals(0, ((GridView) shop.findViewById(R.id.grid_View)).getAdapter().getCount());
    }

    @Test
    public void theGridOpensTheTappedPointsGoodsWithItsPoints() {
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        GridView grid = shop.findViewById(R.id.girdView);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 10, 10000));
        assertEquals("婴儿湿巾 100", goods(grid).get(6));
        grid.performItemClick(null, 6, 6);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(IntegerGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("107", detail.getStringExtra("goods_id"));
        assertEquals("100", detail.getStringExtra("integral"));
        assertEquals("婴儿湿巾", detail.getStringExtra("goods_name"));
    }
}
