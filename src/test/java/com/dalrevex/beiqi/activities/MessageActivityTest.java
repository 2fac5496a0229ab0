/*
 * Tests a shop's message list and one message's detail against the stub server. The list is
 * reached through the shop page rather than opened directly. messages() opens InshopInfoActivity
 * for a shop id, clicks its message control with ShopDetailActivityTest.click, and opens the
 * screen that results. One test checks the titles for shop "11" and then the title, period and
 * HTML body shown for the second message. The other expects shop "13" to end up showing the
 * layout's empty view.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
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
import static org.robolectric.Shadows.shadowOf;

/** A shop's messages and one message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The messages of a shop, opened from the shop's page. */
    static Activity messages(String shopId) {
        // The shop id travels as the "shop_id" extra, and the "activity" extra is set to
        // "IndexActivity" as the test's chosen value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InshopInfoActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("activity", "IndexActivity");
        // Two screens are opened in a chain: first the shop page from the intent, then whatever
        // its message control starts.
        return Host.open(click(Host.open(intent), R.id.message));
    }

    @Test
    public void theShopsMessagesOpenTheirDetail() {
        Activity messages = messages("11");
        ListView list = (ListView) messages.findViewById(R.id.listview);
        assertTrue(Host.waitFor(() -> texts(list, R.id.tvTitle).equals(Arrays.asList("奶粉满200减20", "会员日双倍积分")), 10000));
        // Row 1 is the second message, "会员日双倍积分", so the detail is expected to carry that title.
        shadowOf(list).performItemClick(1);
        Activity detail = Host.open(shadowOf(messages).getNextStartedActivity());
        TextView title = (TextView) detail.findViewById(R.id.tv_zhuti);
        assertTrue(Host.waitFor(() -> title.getText().toString().equals("会员日双倍积分"), 10000));
        // The period is read once, right after the title has appeared, because both come from the
        // same loaded message.
        assertEquals("2015-07-01 至 2015-12-31", ((TextView) detail.findViewById(R.id.tv_shijian)).getText().toString());
        WebView body = (WebView) detail.findViewById(R.id.tv_zhengwen);
        // The body goes into a WebView through loadDataWithBaseURL, so the shadow's last such call
        // holds the HTML. It is checked by containment because the markup around the text is not
        // fixed here.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("每月8日双倍积分"));
    }

    @Test
    public void aShopWithoutMessagesShowsTheEmptyView() {
        Activity messages = messages("13");
        ListView list = (ListView) messages.findViewById(R.id.listview);
        // The empty view is compared by identity with the layout's emptyView, and the check waits
        // because the list is only known to be empty after its load.
        assertTrue(Host.waitFor(() -> list.getEmptyView() == messages.findViewById(R.id.emptyView), 10000));
    }
}
