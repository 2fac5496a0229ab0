/*
 * Robolectric tests of the goods detail screen, run with HostTabHost as a shadow and against a
 * ReplacementServer that is started and stopped around each test. The static open helper builds
 * the detail's intent from the server's own goods row, the way the sale list does. It returns once
 * the product and the picture pager are loaded, and CheckoutTest reuses it. The tests cover the
 * shown data, the comment tab, the cart button with and without the attribute popup, and buy now.
 * Cart effects are checked in the local ShopCart table, which is cleared before every test.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostTabHost;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Comment;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.fragment.FragmentComment;
import com.dalrevex.fragment.FragmentGoodDetail;
import com.google.gson.JsonObject;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail: its data, attribute choice, add to cart, buy now and its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTabHost.class)
public class GoodDetailActivityTest {

    private ReplacementServer server;
    private DbUtils db;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        db = DbUtils.create(RuntimeEnvironment.getApplication());
        // Only the cart table is cleared. The lookups by goods_id and the row count in buyNow
        // depend on it starting empty.
        db.deleteAll(ShopCart.class);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Opens the detail as SaleActivity does and waits for the goods to show. */
    static GoodDetailActivity open(ReplacementServer server, String id) {
        // The id must be present in the server's goods list. Otherwise g stays null and the extras
        // loop throws a NullPointerException. If several rows matched, the last one would win.
        JsonObject g = null;
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(id)) g = e.getAsJsonObject();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class);
        // Each pair maps an intent extra name to the goods field it is read from. For example,
        // new_price takes shop_price and shipping_fee takes shipping_price. Every value is passed
        // as a string.
        String[][] extras = {{"goods_id", "goods_id"}, {"cat_id", "cat_id"}, {"goods_name", "goods_name"},
                {"old_price", "market_price"}, {"new_price", "shop_price"}, {"goods_sn", "goods_sn"},
                {"goods_img", "goods_img"}, {"description", "goods_desc"}, {"give_integral", "give_integral"},
                {"shipping_fee", "shipping_price"}, {"shop_id", "shop_id"}};
        for (String[] e : extras) intent.putExtra(e[0], g.get(e[1]).getAsString());
        intent.putExtra("activity", "SaleActivity");
        GoodDetailActivity detail = (GoodDetailActivity) Host.open(intent);
        // The screen is ready only when both the product and the gallery pager's adapter exist.
        // The extra 300 ms settle lets the remaining view updates finish before tests click
        // anything.
        assertTrue(Host.waitFor(() -> detail.getProduct() != null
                && ((ViewPager) detail.findViewById(R.id.pager)).getAdapter() != null, 10000));
        Host.settle(300);
        return detail;
    }

    @Test
    public void theDetailShowsTheGoodsItsGalleryAndItsDescription() {
        GoodDetailActivity detail = open(server, "101");
        assertEquals("国产婴儿奶粉1段", text(detail, R.id.tvGoodName));
        assertEquals("138.00", text(detail, R.id.price));
        assertEquals("168.00", text(detail, R.id.orginalPrice));
        // Goods 101 has two gallery pictures. The content frame starts with FragmentGoodDetail
        // rather than the comments.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof FragmentGoodDetail);
    }

    @Test
    public void theCommentTabListsTheGoodsComments() {
        GoodDetailActivity detail = open(server, "101");
        // The comment tab swaps a FragmentComment into flContent. The settle lets that transaction
        // run before the fragment is looked up.
        detail.findViewById(R.id.llCommont).performClick();
        Host.settle(100);
        FragmentComment comments = (FragmentComment) detail.getSupportFragmentManager().findFragmentById(R.id.flContent);
        ListView list = (ListView) comments.getView().findViewById(R.id.milk_goodscomment_xlistview);
        // The comments load from the server, so the test waits for both of them before reading the
        // first.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("送货很快", ((Comment) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void addingToTheCartSavesTheGoodsAndCountsItOnBothBadges() throws Exception {
        // Host.launch returns the home screen, whose tab badge is checked after the goods is
        // added.
        HomeActivity home = Host.launch();
        GoodDetailActivity detail = open(server, "101");
        // One plus press raises the amount from 1 to 2. For goods 101 the cart button saves
        // straight away, storing amount 2, price 138.00 and shop 11.
        detail.findViewById(R.id.iv_plus).performClick();
        detail.findViewById(R.id.shopcart).performClick();
        Host.settle(100);
        ShopCart row = db.findFirst(Selector.from(ShopCart.class).where(WhereBuilder.b("goods_id", "=", "101")));
        assertEquals(2, row.getAmount());
        assertEquals(138.0, row.getPrice(), 0.001);
        assertEquals("11", row.getShop_id());
        // The badge sits in the third tab of the home TabWidget and shows the cart amount, 2.
        TextView homeBadge = (TextView) ((android.widget.TabWidget) home.findViewById(android.R.id.tabs))
                .getChildAt(2).findViewById(R.id.amount);
        assertEquals("2", homeBadge.getText().toString());
    }

    @Test
    public void theAttributeWindowTakesAChoiceAndAnAmountIntoTheCart() throws Exception {
        // Goods 110 has colour and size attributes, so the cart button opens a popup instead of
        // saving at once.
        GoodDetailActivity detail = open(server, "110");
        detail.findViewById(R.id.shopcart).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View window = pop.getContentView();
        assertEquals("颜色", ((TextView) window.findViewById(R.id.attrCategory1)).getText().toString());
        assertEquals("尺码", ((TextView) window.findViewById(R.id.attrCategory2)).getText().toString());
        GridView colours = (GridView) window.findViewById(R.id.myGv1);
        assertEquals(2, colours.getAdapter().getCount());
        // The second colour and the second size are chosen and the amount is raised to 2. This
        // gives a unit price of 77.00 and a total of 2 × 77.00 = 154.00.
        colours.performItemClick(null, 1, 1);
        GridView sizes = (GridView) window.findViewById(R.id.myGv2);
        sizes.performItemClick(null, 1, 1);
        window.findViewById(R.id.iv_plus).performClick();
        assertEquals("77.00", ((TextView) window.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("154.00", ((TextView) window.findViewById(R.id.tvTotalPrice)).getText().toString());
        Host.settle(100);
        // Only the popup's OK button writes the row. It holds the choice string, amount 2 and the
        // chosen unit price.
        window.findViewById(R.id.pop_ok).performClick();
        ShopCart row = db.findFirst(Selector.from(ShopCart.class).where(WhereBuilder.b("goods_id", "=", "110")));
        assertEquals("蓝色,73", row.getAttr());
        assertEquals(2, row.getAmount());
        assertEquals(77.0, row.getPrice(), 0.001);
    }

    @Test
    public void theAmountInTheAttributeWindowStaysAtLeastOne() {
        GoodDetailActivity detail = open(server, "110");
        detail.findViewById(R.id.shopcart).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Pressing minus at amount 1 leaves it at 1, so the total stays at one unit, 69.00, before
        // any attribute is chosen.
        window.findViewById(R.id.iv_minus).performClick();
        assertEquals("1", ((TextView) window.findViewById(R.id.tv_goid)).getText().toString());
        assertEquals("69.00", ((TextView) window.findViewById(R.id.tvTotalPrice)).getText().toString());
    }

    @Test
    public void buyNowOpensTheCheckoutWithTheGoods() throws Exception {
        Host.login(server, "1001");
        GoodDetailActivity detail = open(server, "101");
        // Buy now starts AccountCenterActivity directly. Its accountType carries the goods id and
        // totalprice carries 138.00, and a single cart row is written. Opening the intent checks
        // that the checkout accepts it.
        detail.findViewById(R.id.btnAccount).performClick();
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("101", checkout.getStringExtra("accountType"));
        assertEquals("138.00", checkout.getStringExtra("totalprice"));
        List<ShopCart> rows = db.findAll(ShopCart.class);
        assertEquals(1, rows.size());
        assertNotNull(Host.open(checkout));
    }
}
