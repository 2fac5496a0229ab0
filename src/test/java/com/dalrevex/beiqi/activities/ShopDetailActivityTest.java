/*
 * Checks a circle shop's page and the screens opened from it on the stub server. shop opens the
 * page as the shop list does, loadedShop also waits for the shop data, and click presses a view
 * and returns the intent it started; ShopGoodMoreActivityTest reuses click. The tests follow
 * chains of screens: page, then package, then comments; galleries, then photo viewer; whole goods
 * with a second page; free booking; and a shop id the server does not know.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A circle shop's page, a package of it, its galleries, its whole goods and free booking. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest {

    /**
     * The server is kept so a test can log in or change the stub data before opening screens.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The shop page as the shop list opens it. */
    static Activity shop(String id) {
        // The shop name extra is the same for every id; only the id selects the data.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopDetailActivity.class);
        intent.putExtra("shop_id", id);
        intent.putExtra("shop_name", "小天使儿童摄影");
        return Host.open(intent);
    }

    /** The shop page once the shop's data has arrived (its buttons read that data). */
    private static Activity loadedShop(String id) {
        Activity shop = shop(id);
        TextView address = (TextView) shop.findViewById(R.id.tvAddress);
        assertTrue(Host.waitFor(() -> address.getText().length() > 0, 10000));
        return shop;
    }

    /**
     * The result is null if the click starts nothing, and reading it removes it, so a later call
     * sees only the next start.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theShopPageShowsTheShopItsPackagesAndItsGalleries() {
        Activity shop = shop("13");
        TextView address = (TextView) shop.findViewById(R.id.tvAddress);
        // The address arrives asynchronously, so the test polls for shop 13's address before
        // reading the other fields.
        assertTrue(Host.waitFor(() -> address.getText().toString().equals("凤城五路12号"), 10000));
        assertEquals("029-86003333", ((TextView) shop.findViewById(R.id.tvPhoneNum)).getText().toString());
        assertEquals(2, ((ViewPager) shop.findViewById(R.id.pager)).getAdapter().getCount());
        GridView goods = (GridView) shop.findViewById(R.id.myGridView);
        assertEquals(Arrays.asList("百天照套餐", "周岁照套餐"), texts(goods, R.id.tvShopName1));
        // Tile 1 is 周岁照套餐, which must open the package screen with goods id 112.
        shadowOf(goods).performItemClick(1);
        Intent combo = shadowOf(shop).getNextStartedActivity();
        assertEquals(ComboActivity.class.getName(), combo.getComponent().getClassName());
        assertEquals("112", combo.getStringExtra("goods_id"));
        Activity set = Host.open(combo);
        TextView name = (TextView) set.findViewById(R.id.tvGoodName);
        assertTrue(Host.waitFor(() -> name.getText().toString().equals("周岁照套餐"), 10000));
        assertEquals("699.00", ((TextView) set.findViewById(R.id.tvShopPrice)).getText().toString());
        assertEquals("029-86003333", ((TextView) set.findViewById(R.id.tvPhoneNum)).getText().toString());
        assertEquals(2, ((ViewPager) set.findViewById(R.id.pager)).getAdapter().getCount());
        ListView comments = (ListView) set.findViewById(R.id.listView);
        // The comment list's adapter is set only when the comments arrive, so it is checked for
        // null before it is counted.
        assertTrue(Host.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 10000));

        // The whole-photo button opens a FragmentActivity whose pager holds three gallery tabs.
        FragmentActivity atlas = (FragmentActivity) Host.open(click(shop, R.id.llWholePhoto));
        ViewPager tabs = (ViewPager) atlas.findViewById(R.id.id_vp);
        // These are the expected picture counts of tabs 0, 1 and 2, in that order.
        int[] pictures = {3, 2, 1};
        for (int i = 0; i < 3; i++) {
            // Each tab is selected and settled so that its fragment's view exists before getView
            // is read.
            tabs.setCurrentItem(i);
            Host.settle(100);
            Fragment tab = (Fragment) ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(i);
            assertEquals(pictures[i], ((GridView) tab.getView().findViewById(R.id.gridView)).getAdapter().getCount());
        }
        tabs.setCurrentItem(0);
        Host.settle(100);
        Fragment all = ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        // The third picture of the first tab opens the viewer on all three pictures, positioned at
        // index 2.
        shadowOf((GridView) all.getView().findViewById(R.id.gridView)).performItemClick(2);
        Activity photos = Host.open(shadowOf(atlas).getNextStartedActivity());
        ViewPager pager = (ViewPager) photos.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aPackageAlreadyInTheCartIsBoughtAgainThroughTheCheckout() {
        // Buying needs a logged-in user.
        Host.login(server, "1001");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ComboActivity.class);
        Activity set = Host.open(intent.putExtra("goods_id", "112"));
        TextView name = (TextView) set.findViewById(R.id.tvGoodName);
        assertTrue(Host.waitFor(() -> name.getText().length() > 0, 10000));
        // The second press finds the package already in the cart and must still lead to checkout,
        // not be refused.
        for (int time = 0; time < 2; time++) {
            assertEquals(AccountCenterActivity.class.getName(), click(set, R.id.goPurcharse).getComponent().getClassName());
        }
    }

    @Test
    public void theWholeGoodsAndFreeBookingOpenFromTheShopPage() {
        Activity shop = loadedShop("13");
        Activity whole = Host.open(click(shop, R.id.tvWholeProduct));
        GridView grid = (GridView) whole.findViewById(R.id.gridView);
        assertTrue(Host.waitFor(() -> texts(grid, R.id.tvShopName1).equals(Arrays.asList("百天照套餐", "周岁照套餐")), 10000));
        Intent booking = click(shop, R.id.tvYuYue);
        assertEquals(FreeYuYueActivity.class.getName(), booking.getComponent().getClassName());
        // The booking screen is opened only to see that it starts.
        Host.open(booking);
    }

    @Test
    public void aTileOfTheWholeGoodsOpensItsOwnGoodsAfterTheNextPage() {
        // Adds 11 copies of the last goods entry, with ids 201 to 211, so shop 13 has 2 + 11 = 13
        // goods: more than one page.
        com.google.gson.JsonArray goods = server.data().getAsJsonArray("goods");
        for (int i = 201; i <= 211; i++) {
            // A deep copy is needed because adding one object 11 times would leave every entry
            // with the last id.
            com.google.gson.JsonObject g = goods.get(goods.size() - 1).getAsJsonObject().deepCopy();
            g.addProperty("goods_id", String.valueOf(i));
            goods.add(g);
        }
        Activity shop = loadedShop("13");
        CircleWholeActivity whole = (CircleWholeActivity) Host.open(click(shop, R.id.tvWholeProduct));
        GridView grid = (GridView) whole.findViewById(R.id.gridView);
        // The first page shows 10 tiles.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10, 10000));
        // onLoadMore is called directly, as a pull-up would call it, to fetch the next page; that
        // adds the remaining 3 tiles for 13 in all.
        whole.new RefreshListener().onLoadMore((com.dalrevex.view.PullToRefreshLayout) whole.findViewById(R.id.refresh_view));
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 13, 10000));
        String[] opened = new String[2];
        for (int i = 0; i < 2; i++) {
            // Positions 0 and 12 are the first and the last of the 13 tiles, which must open goods
            // 111 and 211.
            shadowOf(grid).performItemClick(i * 12);
            opened[i] = shadowOf(whole).getNextStartedActivity().getStringExtra("goods_id");
        }
        assertEquals(Arrays.asList("111", "211"), Arrays.asList(opened));
    }

    @Test
    public void aShopThatTheServerLacksSaysSo() {
        // Shop 99 is not in the stub data, so the page must show its empty notice.
        Activity shop = shop("99");
        TextView empty = (TextView) shop.findViewById(R.id.emptyView);
        assertTrue(Host.waitFor(() -> empty.getText().toString().equals("暂无详情"), 10000));
    }
}
