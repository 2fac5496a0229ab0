/*
 * Drives the message centre under Robolectric and checks what the list shows, what the detail
 * screen shows, and what the server's JSON data records. A ReplacementServer is started before
 * each test and stopped after it. Each test logs a user in first, so the screen requests that
 * user's messages. openList opens the screen and polls messages until the adapter holds the
 * expected count. tap clicks a row and opens the detail intent it started, and statusOnServer
 * reads a message's status back from server.data().
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyMessageCenter;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre: the user's messages, a message read, a message deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * Set anew by setUp for every test, so statusOnServer always reads the data of the server this
     * test started.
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

    /** The message centre as the person centre opens it, once its list has arrived. */
    private static Activity openList(int count) {
        Activity list = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        // The list fills only after its request answers, so this polls for up to 10000 ms; if the
        // count never matches, the assertion fails the test.
        assertTrue(Host.waitFor(() -> messages(list).size() == count, 10000));
        return list;
    }

    private static List<MyMessageCenter> messages(Activity screen) {
        List<MyMessageCenter> out = new ArrayList<>();
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView)).getAdapter();
        // While the list has no adapter yet, the loop ends at once and returns an empty list, so
        // polling keeps going instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only MyMessageCenter items are kept, so the header row's item (or any other
            // non-message item) is never counted as a message.
            if (adapter.getItem(i) instanceof MyMessageCenter) out.add((MyMessageCenter) adapter.getItem(i));
        }
        return out;
    }

    /** Taps the message at the list position (the first row is the list's header) and opens its detail. */
    private static Activity tap(Activity list, int position) {
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, position, position);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // screen can be taken only once.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MyMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Host.open(detail);
    }

    private String statusOnServer(String msgId) {
        for (JsonElement m : server.data().getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("msg_id").getAsString().equals(msgId)) {
                return m.getAsJsonObject().get("status").getAsString();
            }
        }
        // No message with that id yields "gone", which is what a deleted message looks like to
        // aDeletedMessageLeavesTheList.
        return "gone";
    }

    @Test
    public void anUnreadMessageOpensAndIsThenReadInTheList() {
        Host.login(server, "1001");
        Activity list = openList(3);
        // "0" is the unread status and "1" is the read one that the later checks wait for.
        assertEquals("0", messages(list).get(0).getStatus());
        // Position 1 is the first message because position 0 is the header, so this opens
        // messages(list).get(0), whose msg_id is "1".
        Activity detail = tap(list, 1);
        assertEquals("您的订单已发货，请注意查收", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
        // The detail screen marks the message read on the server asynchronously, so the test polls
        // instead of checking once.
        assertTrue(Host.waitFor(() -> statusOnServer("1").equals("1"), 10000));
        detail.findViewById(R.id.fanhui).performClick();
        // The back button starts a fresh list screen, and opening that intent shows the list as
        // reloaded from the server.
        Activity again = Host.open(shadowOf(detail).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> messages(again).size() == 3 && messages(again).get(0).getStatus().equals("1"), 10000));
    }

    @Test
    public void theRefreshHeaderTakesNoRoomAtRestAndShowsWhenPulled() {
        Host.login(server, "1001");
        ListView list = (ListView) openList(3).findViewById(R.id.listView);
        Host.settle(100);
        // After settling 100 ms, child 0 (the refresh header) is laid out with zero height.
        assertEquals(0, list.getChildAt(0).getHeight());
        // A press at y=100 followed by a move to y=280 at time 10 is a 180-pixel pull downward,
        // which should give the header a height.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 280, 0));
        Host.settle(100);
        assertTrue(list.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void aDeletedMessageLeavesTheList() {
        Host.login(server, "1001");
        // Position 3 is the third message after the header, msg_id "3", so the two messages left
        // afterwards are "1" and "2".
        Activity detail = tap(openList(3), 3);
        detail.findViewById(R.id.delete).performClick();
        // peekNextStartedActivity only looks and does not remove, so the same intent is still
        // there for getNextStartedActivity below.
        assertTrue(Host.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        assertEquals("gone", statusOnServer("3"));
        Activity list = Host.open(shadowOf(detail).getNextStartedActivity());
        assertTrue(Host.waitFor(() -> messages(list).size() == 2, 10000));
        List<String> ids = new ArrayList<>();
        for (MyMessageCenter m : messages(list)) ids.add(m.getMsg_id());
        assertEquals(Arrays.asList("1", "2"), ids);
    }

    @Test
    public void aUserWithoutMessagesIsTold() {
        Host.login(server, "1002");
        Host.open(new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        // User 1002 has no messages, so the screen reports that with a toast rather than with
        // rows.
        assertTrue(Host.waitFor(() -> "暂无更多消息".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
