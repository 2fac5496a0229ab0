/*
 * Checks shop 11's category screen, the goods-list screen it opens by its search button, and the
 * search inside that list, all against the stub server. The same list screen is also opened from a
 * shop's new-goods button, where it shows that kind of goods under its own title. Results load
 * asynchronously, so the tests poll the grid's names for up to ten seconds.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.texts;
import static com.dalrevex.beiqi.activities.ShopDetailActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A shop's categories, its goods of a kind, and the search inside the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodMoreActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The shop's categories, as the host starts them. */
    static Activity categories() {
        // The id and name are the extras a caller gives; id 11 selects the shop in the stub data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCategoryActivity.class);
        intent.putExtra("shop_id", "11");
        intent.putExtra("shop_name", "贝启母婴店");
        return Host.open(intent);
    }

    @Test
    public void theShopsCategoriesOpenItsGoodsAndTheSearchFindsAmongThem() {
        Activity categories = categories();
        // The xihu tile opens the shop's goods of category 759.
        Intent tile = click(categories, R.id.xihu);
        assertEquals(InshopInfoActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("759", tile.getStringExtra("cat_id"));

        // Before any keyword is given, the list shows all 7 of the shop's goods.
        Activity more = Host.open(click(categories, R.id.search));
        GridView grid = (GridView) more.findViewById(R.id.girdView);
        assertTrue(Host.waitFor(() -> texts(grid, R.id.tv_sale_good_name).size() == 7, 10000));
        ((AutoCompleteTextView) more.findViewById(R.id.db_id_keyword_edittext)).setText("奶粉");
        more.findViewById(R.id.btn_search).performClick();
        assertTrue(Host.waitFor(() -> texts(grid, R.id.tv_sale_good_name).equals(
                Arrays.asList("国产婴儿奶粉1段", "国产婴儿奶粉2段", "进口婴儿奶粉1段")), 10000));
    }

    @Test
    public void theShopsNewGoodsOpenFromItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InshopInfoActivity.class);
        intent.putExtra("shop_id", "11");
        // The "activity" extra names the caller, IndexActivity here.
        intent.putExtra("activity", "IndexActivity");
        Activity shop = Host.open(intent);
        Activity more = Host.open(click(shop, R.id.llNewGood));
        // Opened from the new-goods button, the list takes the title 新品上市 and only the new goods.
        assertEquals("新品上市", ((TextView) more.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) more.findViewById(R.id.girdView);
        assertTrue(Host.waitFor(() -> texts(grid, R.id.tv_sale_good_name).equals(
                Arrays.asList("婴儿润肤乳", "婴儿护臀膏", "婴儿连体衣")), 10000));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        Activity more = Host.open(click(categories(), R.id.search));
        AutoCompleteTextView keyword = (AutoCompleteTextView) more.findViewById(R.id.db_id_keyword_edittext);
        more.findViewById(R.id.btn_search).performClick();
        // String.valueOf turns the CharSequence error into text, and a missing error becomes
        // "null", which fails this check.
        assertEquals("请输入关键字", String.valueOf(keyword.getError()));
    }
}
