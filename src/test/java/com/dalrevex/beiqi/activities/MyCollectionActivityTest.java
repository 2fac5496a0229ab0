package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyCollect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shops that the user collected, opening one and cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static List<String> shops(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ids.add(((MyCollect) list.getAdapter().getItem(i)).getShop_id());
        }
        return ids;
    }

    @Test
    public void theCollectedShopsShowAndATapOpensTheShop() throws Exception {
        PersonCenterActivityTest.login(server, "1001");
        MyCollectionActivity collect = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> shops(list).equals(Arrays.asList("11", "12")), 10000));
        assertEquals("乐宝母婴", ((MyCollect) list.getAdapter().getItem(1)).getShop_name());
        list.performItemClick(null, 1, 1);
        Intent shop = shadowOf(collect).getNextStartedActivity();
        assertEquals(InshopInfoActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("12", shop.getStringExtra("shop_id"));
    }

    @Test
    public void cancellingAShopTakesItOutOfTheCollection() throws Exception {
        PersonCenterActivityTest.login(server, "1001");
        MyCollectionActivity collect = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> shops(list).size() == 2, 10000));
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        assertTrue(Host.waitFor(() -> shops(list).equals(Arrays.asList("12")), 10000));
        assertEquals(1, server.data().getAsJsonArray("collections").size());
        MyCollectionActivity again = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView later = (ListView) again.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> shops(later).equals(Arrays.asList("12")), 10000));
    }

    @Test
    public void aUserWithoutCollectedShopsSeesTheEmptyView() throws Exception {
        PersonCenterActivityTest.login(server, "1002");
        MyCollectionActivity collect = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listView);
        View empty = collect.findViewById(R.id.emptyView);
        assertTrue(Host.waitFor(() -> list.getEmptyView() == empty, 10000));
        assertEquals(0, shops(list).size());
    }
}
