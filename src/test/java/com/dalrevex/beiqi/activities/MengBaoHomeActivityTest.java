package com.dalrevex.beiqi.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MengBaoHomeAdapter;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.view.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvavik.beiqiregister.ValidateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The baby show: all posts with paging, search, praise, and login asked where the code asks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MengBaoHomeActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Saves what BeiqiloginActivity saves on a successful login, for the user of data.json. */
    static void login(ReplacementServer server, String userId) {
        JsonObject row = null;
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) row = e.getAsJsonObject();
        }
        BeiqiUsers user = new Gson().fromJson(row, BeiqiUsers.class);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit().putString("user", user.getUser_id())
                .putString("username", user.getUser_name()).putString("userImage", user.getImg())
                .putString("userDescuser", user.getIntro()).putString("babbyBirthday", user.getBirthday()).commit();
        try {
            DbUtils.create(app).save(user);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ids of the posts that a list (its header aside) shows. */
    static List<String> postIds(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PreClassBean.PreClassMsgBean) ids.add(((PreClassBean.PreClassMsgBean) item).getId());
        }
        return ids;
    }

    static MengBaoHomeAdapter adapterOf(ListView list) {
        return (MengBaoHomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private MengBaoHomeActivity open() {
        MengBaoHomeActivity home = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> postIds(list).size() > 0, 10000));
        return home;
    }

    @Test
    public void allBabyPostsShowNewestFirstAndTheNextPageLoads() {
        for (int i = 0; i < 9; i++) {
            JsonObject post = server.data().getAsJsonArray("posts").get(0).getAsJsonObject().deepCopy();
            post.addProperty("id", String.valueOf(400 + i));
            post.addProperty("publishtime", String.valueOf(1600000000 + i));
            server.data().getAsJsonArray("posts").add(post);
        }
        ListView list = (ListView) open().findViewById(R.id.listView);
        assertEquals(10, postIds(list).size());
        assertEquals(Arrays.asList("203", "202", "201"), postIds(list).subList(0, 3));
        adapterOf(list).onLoadMore();
        assertTrue(Host.waitFor(() -> postIds(list).size() == 12, 10000));
        assertEquals(Arrays.asList("401", "400"), postIds(list).subList(10, 12));
    }

    @Test
    public void theSearchShowsTheAuthorsPostsAndRefusesAnEmptyKeyword() {
        MengBaoHomeActivity home = open();
        ListView list = (ListView) home.findViewById(R.id.listView);
        home.findViewById(R.id.search).performClick();
        home.findViewById(R.id.searchBtn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((ClearEditText) home.findViewById(R.id.filter_edit)).setText("乐乐");
        home.findViewById(R.id.searchBtn).performClick();
        assertTrue(Host.waitFor(() -> postIds(list).equals(Arrays.asList("202")), 10000));
    }

    @Test
    public void aPraiseCountsOnceAndALoggedOutUserIsAskedToLogIn() {
        MengBaoHomeActivity home = open();
        ListView list = (ListView) home.findViewById(R.id.listView);
        View row = adapterOf(list).getView(0, null, list);
        row.findViewById(R.id.support).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(ValidateActivity.class.getName(), login.getComponent().getClassName());

        login(server, "1001");
        home = open();
        ListView listIn = (ListView) home.findViewById(R.id.listView);
        MengBaoHomeAdapter adapter = adapterOf(listIn);
        adapter.getView(0, null, listIn).findViewById(R.id.support).performClick();
        assertTrue(Host.waitFor(() -> "1".equals(((PreClassBean.PreClassMsgBean) adapter.getItem(0)).getPraiseCount()), 10000));
        assertEquals("1", ((TextView) adapter.getView(0, null, listIn).findViewById(R.id.support_textView)).getText().toString());
        assertEquals(1, server.data().getAsJsonArray("praises").size() - 2);

        adapter.getView(0, null, listIn).findViewById(R.id.support).performClick();
        assertTrue(Host.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("1", ((PreClassBean.PreClassMsgBean) adapter.getItem(0)).getPraiseCount());
    }
}
