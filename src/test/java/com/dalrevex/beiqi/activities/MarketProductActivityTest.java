/*
 * Robolectric tests that drive the category screen and the category goods grid against a stub
 * server, which is started before each test and stopped after it. One test clicks a category
 * image, checks that the started intent targets MarketProductActivity, opens it, and waits for
 * that category's two titles. The other test checks the paging and the sort orders. It expects a
 * first page of four titles, then one more loaded through the grid footer's button, then a fresh
 * first page of four in the order that each sort button gives.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.widget.GridView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.gridview.GridFooterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category screen and the category goods grid with its paging and sort orders. */
@RunWith(RobolectricTestRunner.class)
public class MarketProductActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server for the screens' requests, and tearDown stops it
        // again.
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void aCategoryButtonOpensThatCategorysGoods() {
        CategoryLocalActivity categories = Robolectric.buildActivity(CategoryLocalActivity.class).setup().get();
        categories.findViewById(R.id.category_importmilk_image).performClick();
        // getNextStartedActivity only hands back the intent that the click asked for, so Host.open
        // is needed to actually build the goods screen from it.
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(MarketProductActivity.class.getName(), intent.getComponent().getClassName());
        GridView grid = (GridView) Host.open(intent).findViewById(R.id.market_gridview);
        // The grid fills after a load that finishes later, so the titles are polled through
        // Host.waitFor with 10000 as its limit rather than read at once.
        assertTrue(Host.waitFor(() -> texts(grid, R.id.list_item_title).equals(Arrays.asList("进口婴儿奶粉1段", "进口婴儿奶粉2段")), 10000));
    }

    @Test
    public void theGridPagesByFourAndSortsAsAsked() {
        MarketProductActivity market = Robolectric.buildActivity(MarketProductActivity.class).setup().get();
        GridView grid = (GridView) market.findViewById(R.id.market_gridview);
        assertTrue(Host.waitFor(() -> texts(grid, R.id.list_item_title).size() == 4, 10000));
        // Adapter position 4 comes just after the four loaded goods, and the cast holds only while
        // the footer follows the last item. Its button loads the next page, taking the count from
        // 4 to 5.
        GridFooterView more = (GridFooterView) grid.getAdapter().getView(4, null, grid);
        more.findViewById(R.id.footview_button).performClick();
        assertTrue(Host.waitFor(() -> texts(grid, R.id.list_item_title).size() == 5, 10000));

        market.findViewById(R.id.sort_price_btn).performClick();
        // After a sort the count drops from five back to four, so sorting reloads a first page in
        // the new order instead of reordering the rows already shown.
        assertTrue(Host.waitFor(() -> texts(grid, R.id.list_item_title).size() == 4, 10000));
        assertEquals(Arrays.asList("婴儿湿巾", "婴儿护臀膏", "婴儿洗衣液", "婴儿润肤乳"), texts(grid, R.id.list_item_title));
        market.findViewById(R.id.sort_popular_btn).performClick();
        assertTrue(Host.waitFor(() -> texts(grid, R.id.list_item_title).equals(Arrays.asList("婴儿润肤乳", "婴儿湿巾", "婴儿洗发沐浴露", "婴儿洗衣液")), 10000));
        market.findViewById(R.id.sort_sales_btn).performClick();
        assertTrue(Host.waitFor(() -> texts(grid, R.id.list_item_title).equals(Arrays.asList("婴儿湿巾", "婴儿洗发沐浴露", "婴儿润肤乳", "婴儿洗衣液")), 10000));
    }
}
