package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.OtherQuan;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.login;
import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.postIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circles (MaMaQuanActivity) and a circle's posts, joining it and its daily attendance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PreClassDetailActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private boolean holds(String list, String user, String field, String value) {
        for (JsonElement e : server.data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(user)
                    && e.getAsJsonObject().get(field).getAsString().equals(value)) return true;
        }
        return false;
    }

    /** Opens the circles, their "more" tab, and the circle at the position of the 同城 group. */
    private PreClassDetailActivity openCircle(int position) {
        MaMaQuanActivity circles = Robolectric.buildActivity(MaMaQuanActivity.class).setup().get();
        circles.findViewById(R.id.tvMoreQuan).performClick();
        ListView quans = (ListView) circles.findViewById(R.id.lvMoreQuan);
        assertTrue(Host.waitFor(() -> quans.getAdapter() != null && quans.getAdapter().getCount() == 2, 10000));
        assertEquals("西安妈妈圈", ((OtherQuan) quans.getAdapter().getItem(0)).getCat_name());
        quans.performItemClick(null, position, position);
        Intent circle = shadowOf(circles).getNextStartedActivity();
        return (PreClassDetailActivity) Host.open(circle);
    }

    @Test
    public void aCircleShowsItsPostsAndMine() {
        PreClassDetailActivity circle = openCircle(0);
        ListView list = (ListView) circle.findViewById(R.id.pregclass_detail_xlistview);
        assertTrue(Host.waitFor(() -> postIds(list).equals(Arrays.asList("205", "204")), 10000));
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_preclass).performClick();
        Intent post = shadowOf(circle).getNextStartedActivity();
        assertEquals(PreArticleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("205", post.getBundleExtra("articleBundle").getString("id"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.mytopic_btn).performClick();
        assertTrue(Host.waitFor(() -> postIds(list).equals(Arrays.asList("205")), 10000));
    }

    @Test
    public void publishingInACircleAsksToJoinItAndJoiningOpensTheForm() {
        PreClassDetailActivity circle = openCircle(1);
        circle.findViewById(R.id.topic_publish_btn).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.confirm).performClick();
        assertTrue(Host.waitFor(() -> holds("quanMembers", "1001", "cat_id", "2"), 10000));
        assertTrue(Host.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Intent form = shadowOf(circle).getNextStartedActivity();
        assertEquals(MengBaoNewTopicActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2", form.getStringExtra("cat_id"));
    }

    @Test
    public void theDailyAttendanceCountsOnceADay() {
        PreClassDetailActivity circle = openCircle(0);
        ListView list = (ListView) circle.findViewById(R.id.pregclass_detail_xlistview);
        Button sign = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.preclass_joinin_btn);
        sign.performClick();
        String today = java.time.LocalDate.now().toString();
        assertTrue(Host.waitFor(() -> holds("momAttendance", "1001", "date", today), 10000));
        assertEquals(SignActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        sign.performClick();
        assertTrue(Host.waitFor(() -> !sign.isEnabled(), 10000));
        assertEquals("已经签到", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isEnabled());
    }
}
