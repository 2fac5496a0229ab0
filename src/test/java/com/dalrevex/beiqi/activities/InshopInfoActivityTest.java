/*
 * Robolectric tests of a district's market, a shop's page with its category drawer, and collecting
 * a shop, run against a ReplacementServer that is started and stopped around each test. setUp
 * clears the stored user, so every test starts logged out unless it calls Host.login. market and
 * shop build the intents these screens open with, and shop waits until the title is filled.
 * collections filters the server's collections list by user to check what a collect click stored.
 * ShopDetailActivityTest's click helper is reused where the click is read as the started intent.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.texts;
import static com.dalrevex.beiqi.activities.ShopDetailActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The market of the district, a shop in it with its categories and goods, and collecting the shop. */
@RunWith(RobolectricTestRunner.class)
public class InshopInfoActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // An empty user makes the collect button take the login path unless a test logs in.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit().putString("user", "").commit();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    static Intent market(String district) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class);
        // The city is fixed to 西安, and only the district differs between tests.
        intent.putExtra("city", "西安");
        intent.putExtra("district", district);
        return intent;
    }

    /** A shop as the market opens it. */
    static Activity shop(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InshopInfoActivity.class);
        intent.putExtra("activity", "IndexActivity");
        intent.putExtra("shop_id", id);
        Activity shop = Host.open(intent);
        TextView title = (TextView) shop.findViewById(R.id.title);
        // A non-empty title marks the shop's data as arrived from the server.
        assertTrue(Host.waitFor(() -> title.getText().length() > 0, 10000));
        return shop;
    }

    @Test
    public void theMarketListsTheDistrictsShopsAndOpensOneWithItsGoodsByCategory() {
        Activity market = Host.open(market("未央区"));
        ListView list = (ListView) market.findViewById(R.id.categroy_index_listview);
        // The four shops must appear in exactly this order.
        assertTrue(Host.waitFor(() -> texts(list, R.id.shopName).equals(
                Arrays.asList("贝启母婴店", "小天使儿童摄影", "宝贝印象摄影", "贝贝游泳馆")), 10000));
        // Position 1 opens 贝启母婴店, the first listed shop, as the title check below confirms.
        shadowOf(list).performItemClick(1);
        Activity shop = Host.open(shadowOf(market).getNextStartedActivity());

        TextView title = (TextView) shop.findViewById(R.id.title);
        GridView goods = (GridView) shop.findViewById(R.id.girdView);
        // The wait covers both the title and all seven goods. The whole-goods and new-goods
        // counters then read 7 and 3.
        assertTrue(Host.waitFor(() -> title.getText().toString().equals("贝启母婴店") && texts(goods, R.id.tv_sale_good_name).size() == 7, 10000));
        assertEquals("7", ((TextView) shop.findViewById(R.id.wholeAmount)).getText().toString());
        assertEquals("3", ((TextView) shop.findViewById(R.id.newAmount)).getText().toString());
        assertEquals("西安", ((TextView) shop.findViewById(R.id.area)).getText().toString());

        ListView drawer = (ListView) shop.findViewById(R.id.left_drawer);
        assertTrue(Host.waitFor(() -> texts(drawer, R.id.tvCatName).equals(Arrays.asList("宝宝喂养", "宝宝护理", "衣服")), 10000));
        // Position 2 selects the second category, 宝宝护理, which narrows the grid to its three goods
        // and shows the category name.
        shadowOf(drawer).performItemClick(2);
        assertTrue(Host.waitFor(() -> texts(goods, R.id.tv_sale_good_name).equals(Arrays.asList("婴儿洗发沐浴露", "婴儿润肤乳", "婴儿护臀膏")), 10000));
        assertEquals("宝宝护理", ((TextView) shop.findViewById(R.id.tvCatName)).getText().toString());
    }

    @Test
    public void theCategoryDrawerOpensOnAShopPageThatAnotherShopPageWasOpenedOnAndClosed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InshopInfoActivity.class);
        intent.putExtra("shop_id", "11");
        // Two pages share the static mDrawerLayout. The first is stopped, a second is built and
        // destroyed, and then the first is resumed. Clicking category must leave the field
        // pointing at the first page's drawer.
        ActivityController<InshopInfoActivity> first = Robolectric.buildActivity(InshopInfoActivity.class, intent).setup();
        first.pause().stop();
        Robolectric.buildActivity(InshopInfoActivity.class, intent).setup().pause().stop().destroy();
        first.restart().start().resume();
        first.get().findViewById(R.id.category).performClick();
        assertSame(first.get().findViewById(R.id.drawer_layout), InshopInfoActivity.mDrawerLayout);
    }

    @Test
    public void aDistrictWithoutShopsSaysSo() {
        // 碑林区 has no shops, so the market shows its empty text.
        Activity market = Host.open(market("碑林区"));
        TextView empty = (TextView) market.findViewById(R.id.emptyTextView);
        assertTrue(Host.waitFor(() -> empty.getText().toString().equals("该地区暂无商家"), 10000));
    }

    @Test
    public void aLoggedInUserCollectsTheShopFromItsPage() throws Exception {
        // User 1002 collects shop 12 and exactly one collection row is stored for that user.
        Host.login(server, "1002");
        Activity shop = shop("12");
        shop.findViewById(R.id.collect).performClick();
        assertTrue(Host.waitFor(() -> "关注店铺成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonArray rows = collections("1002");
        assertEquals(1, rows.size());
        assertEquals("12", rows.get(0).getAsJsonObject().get("shop_id").getAsString());
    }

    @Test
    public void collectingWithoutLoginAsksForTheLogin() {
        Activity shop = shop("12");
        // While logged out, collect starts the login screen and stores nothing.
        Intent login = click(shop, R.id.collect);
        assertEquals("com.renvavik.beiqiregister.ValidateActivity", login.getComponent().getClassName());
        assertEquals(0, collections("1002").size());
    }

    private JsonArray collections(String user) {
        // Matching rows are copied into a new array, and the server's list is only read.
        JsonArray rows = new JsonArray();
        for (com.google.gson.JsonElement row : server.data().getAsJsonArray("collections")) {
            if (row.getAsJsonObject().get("user_id").getAsString().equals(user)) rows.add(row);
        }
        return rows;
    }

    @Test
    public void theShopDescriptionShowsTheShopAndCollectsIt() throws Exception {
        Host.login(server, "1002");
        // The description page of shop 11 also collects. Its toast differs from the shop page's,
        // and it leaves one row for user 1002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InShopDescriptActivity.class);
        intent.putExtra("shop_id", "11");
        Activity page = Host.open(intent);
        TextView name = (TextView) page.findViewById(R.id.shopName);
        assertTrue(Host.waitFor(() -> name.getText().toString().equals("贝启母婴店"), 10000));
        assertEquals("西安", ((TextView) page.findViewById(R.id.area)).getText().toString());
        page.findViewById(R.id.collection).performClick();
        assertTrue(Host.waitFor(() -> "已关注该店铺".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, collections("1002").size());
    }
}
