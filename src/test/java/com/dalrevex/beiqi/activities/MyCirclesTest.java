/*
 * Tests MaMaQuanActivity's two lists: my circles and the other circles. User 1001 is logged in on
 * the stub server in setUp. names() reads the circle names from either list, and member() checks
 * the server's quanMembers rows. One test leaves the only joined circle, joins another from the
 * other circles, and checks the server, the push tags and the refreshed list. The other removes a
 * membership row before opening and expects my circles to stay empty.
 */
package com.dalrevex.beiqi.activities;

import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.beiqi.bean.OtherQuan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My circles (FragmentWoDeQuan): leaving one, joining another from the other circles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MyCirclesTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Logging in here makes every test run as user 1001, which is the user that member()
        // checks for.
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The names of the circles that a list shows. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not a MyQuan is cast to OtherQuan, so any other item type would
            // throw ClassCastException.
            out.add(item instanceof MyQuan ? ((MyQuan) item).getCat_name() : ((OtherQuan) item).getCat_name());
        }
        return out;
    }

    private boolean member(String cat) {
        // Matches raw JSON text, so the row must have exactly user_id then cat_id. For example,
        // member("1") looks for {"user_id":"1001","cat_id":"1"}.
        return server.data().get("quanMembers").toString().contains("{\"user_id\":\"1001\",\"cat_id\":\"" + cat + "\"}");
    }

    @Test
    public void leavingACircleAndJoiningAnotherShowInMyCircles() {
        MaMaQuanActivity circles = Robolectric.buildActivity(MaMaQuanActivity.class).setup().get();
        ListView mine = (ListView) circles.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> names(mine).equals(Arrays.asList("孕期交流")), 10000));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.delQuan).performClick();
        assertTrue(Host.waitFor(() -> names(mine).isEmpty(), 10000));
        assertFalse(member("3"));

        circles.findViewById(R.id.tvMoreQuan).performClick();
        ListView more = (ListView) circles.findViewById(R.id.lvMoreQuan);
        assertTrue(Host.waitFor(() -> names(more).equals(Arrays.asList("西安妈妈圈", "未央区宝妈")), 10000));
        more.getAdapter().getView(0, null, more).findViewById(R.id.addQuan).performClick();
        assertTrue(Host.waitFor(() -> member("1"), 10000));
        // Joining also adds the circle id "1" to the tags returned by JPushInterface.getTags.
        assertTrue(JPushInterface.getTags().contains("1"));
        // The settle lets queued work after the join run before switching back to my circles.
        Host.settle(300);
        circles.findViewById(R.id.tvMyQuan).performClick();
        assertTrue(Host.waitFor(() -> names(mine).equals(Arrays.asList("西安妈妈圈")), 10000));
    }

    @Test
    public void noCircleJoinedShowsAnEmptyList() {
        // The first membership row is removed, and the test expects this to leave user 1001 in no
        // circle.
        server.data().getAsJsonArray("quanMembers").remove(0);
        MaMaQuanActivity circles = Robolectric.buildActivity(MaMaQuanActivity.class).setup().get();
        // A fixed settle is used because an empty list also holds before loading, so waiting for
        // emptiness would prove nothing.
        Host.settle(1500);
        assertTrue(names((ListView) circles.findViewById(R.id.listView)).isEmpty());
    }
}
