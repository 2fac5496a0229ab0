/*
 * Runs the goods search screen against a stub server that is started before each test and stopped
 * after it. A keyword is either typed and searched with the button or passed in the starting
 * intent, and the result rows are read through the list's adapter. A row click is checked through
 * the intent it starts. Results arrive asynchronously, so each check polls for up to ten seconds.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchGoodsActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Builds the row fresh from the adapter with no view to reuse, so the name can be read before
     * the ListView has laid out any children.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_sale_good_name)).getText().toString();
    }

    @Test
    public void aKeywordListsTheMatchingGoodsAndARowOpensTheGoods() {
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_good_listview);
        ((EditText) search.findViewById(R.id.db_id_keyword_edittext)).setText("进口");
        search.findViewById(R.id.btn_search).performClick();
        // The search answers asynchronously, so the count is polled until it reaches 2 or 10000 ms
        // pass.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("进口婴儿奶粉1段", name(list, 0));
        assertEquals("进口婴儿奶粉2段", name(list, 1));
        // The click goes to the row view itself, so it is the row's own listener that must start
        // the details screen, not an item click on the list.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second match, 进口婴儿奶粉2段, must carry goods id 104 from the stub data into the details
        // screen.
        assertEquals("104", detail.getStringExtra("goods_id"));
    }

    @Test
    public void theSaleListsKeywordIsSearchedAtOnceAndAnEmptyOneIsRefused() {
        // The "key" extra makes the screen search as soon as it is created, with no button
        // press;奶粉 matches four goods.
        Intent intent = new Intent().putExtra("key", "奶粉");
        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class, intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_good_listview);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4, 10000));

        // The intent's keyword is not put into the box, so the box is still empty and this press
        // is refused with a toast.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.db_id_keyword_edittext)).setText("玩具");
        search.findViewById(R.id.btn_search).performClick();
        // A keyword with no match gives a toast instead of rows, and that toast also arrives
        // asynchronously.
        assertTrue(Host.waitFor(() -> "没有找到相关商品".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
