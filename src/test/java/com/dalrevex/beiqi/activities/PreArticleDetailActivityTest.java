package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.PreArticleBean;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.adapterOf;
import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.login;
import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.postIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post opened from the baby show: its text, its replies, replying, and deleting one's own post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PreArticleDetailActivityTest {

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

    /** Opens the post of the baby show's row, as a tap on the row does. */
    private PreArticleDetailActivity openPost(String id) {
        MengBaoHomeActivity home = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> postIds(list).contains(id), 10000));
        adapterOf(list).getView(postIds(list).indexOf(id), null, list).findViewById(R.id.mengbao_main_layout).performClick();
        Intent post = shadowOf(home).getNextStartedActivity();
        return (PreArticleDetailActivity) Host.open(post);
    }

    private static List<String> replies(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof PreArticleBean.PreArticleMsgBean) texts.add(((PreArticleBean.PreArticleMsgBean) item).getContent());
        }
        return texts;
    }

    @Test
    public void aPostShowsItsTextAndRepliesAndTakesAReply() {
        PreArticleDetailActivity post = openPost("201");
        ListView list = (ListView) post.findViewById(R.id.prearticle_detail_xlistview);
        View header = list.getAdapter().getView(1, null, list);
        TextView content = (TextView) header.findViewById(R.id.milkcom_detail_content);
        assertTrue(Host.waitFor(() -> replies(list).equals(Arrays.asList("好厉害", "谢谢")), 10000));
        assertTrue(Host.waitFor(() -> "宝宝今天第一次爬到了门口".equals(content.getText().toString()), 10000));
        assertEquals("评论2", ((TextView) header.findViewById(R.id.newscomment_textview)).getText().toString());

        header.findViewById(R.id.tv_reply).performClick();
        post.findViewById(R.id.btn_commit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.commentlist_edittext)).setText("真棒");
        post.findViewById(R.id.btn_commit).performClick();
        assertTrue(Host.waitFor(() -> replies(list).equals(Arrays.asList("好厉害", "谢谢", "真棒")), 10000));
        assertEquals(3, server.data().getAsJsonObject("replies").getAsJsonArray("201").size());
    }

    @Test
    public void theAuthorDeletesHisPost() {
        PreArticleDetailActivity post = openPost("203");
        View delete = post.findViewById(R.id.delte);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(post).getNextStartedActivity()) != null, 10000));
        assertEquals(MengBaoHomeActivity.class.getName(), next[0].getComponent().getClassName());
        for (JsonElement e : server.data().getAsJsonArray("posts")) {
            assertFalse("203".equals(e.getAsJsonObject().get("id").getAsString()));
        }
        assertEquals(View.INVISIBLE, openPost("202").findViewById(R.id.delte).getVisibility());
    }
}
