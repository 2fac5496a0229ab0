/*
 * Tests the baby show (MengBaoHomeActivity), the circles, a post with its replies, my baby's
 * timeline and the photo viewers against the stub server, with HostApplication as the application.
 * Shared helpers read the lists: rows() maps adapter items to post ids or reply texts, row()
 * builds the view for a data position past the headers, and started() waits for and checks the
 * next started intent. Tests that need a user call Host.login(server, "1001") before opening
 * screens. Several tests then read server.data() to check what the screens sent.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.photoview.TouchImageActivity;
import com.dalrevex.beiqi.adapter.MengBaoHomeAdapter;
import com.dalrevex.beiqi.bean.PreArticleBean;
import com.dalrevex.beiqi.bean.PreClassBean;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The baby show, the circles, a post with its replies, my baby's timeline and the photo viewers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MomCircleTest {

    /**
     * The field holds the instance returned by start(), so tests can seed data, log in and inspect
     * stored rows.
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

    /** The ids of the posts, or the texts of the replies, of a list. */
    static List<String> rows(ListView list) {
        // Items of other types, such as header entries, are skipped, and a list with no adapter
        // yet gives an empty result.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Both checks run on every item rather than using else. An item matches at most one of
            // them, so it adds at most one entry.
            if (item instanceof PreClassBean.PreClassMsgBean) out.add(((PreClassBean.PreClassMsgBean) item).getId());
            if (item instanceof PreArticleBean.PreArticleMsgBean) out.add(((PreArticleBean.PreArticleMsgBean) item).getContent());
        }
        return out;
    }

    /** The screen of the class that the activity started, once it started one. */
    static Intent started(Activity from, Class<?> expected) {
        // A one-element array lets the lambda store the intent it found, because locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so polling until it is
        // non-null also consumes it, and a later call sees only newer starts.
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000));
        // Fails when the screen started a different class than the one expected.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static View row(ListView list, int position) {
        // The header count is added so that position 0 means the first data row. Passing a null
        // convertView builds a new row view, whose controls carry the adapter's listeners.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private MengBaoHomeActivity babyShow(String shown) {
        MengBaoHomeActivity home = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        // Returns only once the given post id is listed, so callers always work on a loaded list.
        assertTrue(Host.waitFor(() -> rows(list).contains(shown), 10000));
        return home;
    }

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    @Test
    public void allBabyPostsShowNewestFirstAndTheNextPageLoads() {
        // Nine copies of the first stored post are added, with ids 400 to 408 and publishtime
        // values rising by one, to make the list longer than one page.
        for (int i = 0; i < 9; i++) {
            JsonObject post = server.data().getAsJsonArray("posts").get(0).getAsJsonObject().deepCopy();
            post.addProperty("id", String.valueOf(400 + i));
            post.addProperty("publishtime", String.valueOf(1600000000 + i));
            server.data().getAsJsonArray("posts").add(post);
        }
        ListView list = list(babyShow("203"), R.id.listView);
        // The first page is expected to show ten rows, starting with post "203".
        assertEquals(Arrays.asList(10, "203"), Arrays.asList(rows(list).size(), rows(list).get(0)));
        ((MengBaoHomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).onLoadMore();
        assertTrue(Host.waitFor(() -> rows(list).size() == 12, 10000));
    }

    @Test
    public void theSearchShowsTheAuthorsPostsAndRefusesAnEmptyKeyword() {
        MengBaoHomeActivity home = babyShow("203");
        home.findViewById(R.id.search).performClick();
        home.findViewById(R.id.searchBtn).performClick();
        // Searching with an empty keyword only shows a toast. The keyword "乐乐" then narrows the
        // list to post "202".
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.filter_edit)).setText("乐乐");
        home.findViewById(R.id.searchBtn).performClick();
        assertTrue(Host.waitFor(() -> rows(list(home, R.id.listView)).equals(Arrays.asList("202")), 10000));
    }

    @Test
    public void aPraiseCountsOnceAndLoginIsAskedFirst() throws Exception {
        MengBaoHomeActivity out = babyShow("203");
        // While logged out, both the praise control and the 宝宝 tab start ValidateActivity instead
        // of acting.
        row(list(out, R.id.listView), 0).findViewById(R.id.support).performClick();
        started(out, ValidateActivity.class);
        out.findViewById(R.id.rbBaoBao).performClick();
        started(out, ValidateActivity.class);

        // After logging in, a new baby show is built so that it reads the logged-in state from the
        // start.
        Host.login(server, "1001");
        ListView list = list(babyShow("203"), R.id.listView);
        row(list, 0).findViewById(R.id.support).performClick();
        // The first praise sets the row's count text to "1", and the row is rebuilt from the
        // adapter each time so that it shows current data.
        assertTrue(Host.waitFor(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.support_textView)).getText().toString()), 10000));
        row(list, 0).findViewById(R.id.support).performClick();
        assertTrue(Host.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After both clicks the server's praises array is expected to hold three entries.
        assertEquals(3, server.data().getAsJsonArray("praises").size());
    }

    /** Logs in, opens the circles' "more" tab and the 同城 circle at the position. */
    private PreClassDetailActivity circle(int position) throws Exception {
        Host.login(server, "1001");
        MaMaQuanActivity circles = Robolectric.buildActivity(MaMaQuanActivity.class).setup().get();
        circles.findViewById(R.id.tvMoreQuan).performClick();
        ListView quans = list(circles, R.id.lvMoreQuan);
        // The more list must hold exactly two circles before a position is clicked, so position 0
        // or 1 picks one of them.
        assertTrue(Host.waitFor(() -> quans.getAdapter() != null && quans.getAdapter().getCount() == 2, 10000));
        quans.performItemClick(null, position, position);
        return (PreClassDetailActivity) Host.open(started(circles, PreClassDetailActivity.class));
    }

    /** Whether the server's list holds a row of user 1001 with the field's value. */
    private boolean holds(String list, String field, String value) {
        // Matches raw JSON text, so it holds only when a row has exactly these two fields in this
        // order. For example, holds("quanMembers", "cat_id", "2") looks for
        // {"user_id":"1001","cat_id":"2"}.
        return server.data().get(list).toString().contains("{\"user_id\":\"1001\",\"" + field + "\":\"" + value + "\"}");
    }

    @Test
    public void aCircleShowsItsPostsAndMine() throws Exception {
        PreClassDetailActivity circle = circle(0);
        ListView list = list(circle, R.id.pregclass_detail_xlistview);
        // Circle 0 lists posts "205" and "204", and clicking the first row passes id "205" inside
        // the "articleBundle" bundle.
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("205", "204")), 10000));
        row(list, 0).findViewById(R.id.item_preclass).performClick();
        assertEquals("205", started(circle, PreArticleDetailActivity.class).getBundleExtra("articleBundle").getString("id"));
        // Position 1 is used as a raw adapter position, not through row(). The mytopic button then
        // narrows the list to the user's own post "205".
        list.getAdapter().getView(1, null, list).findViewById(R.id.mytopic_btn).performClick();
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("205")), 10000));
    }

    @Test
    public void publishingInACircleJoinsItFirst() throws Exception {
        PreClassDetailActivity circle = circle(1);
        circle.findViewById(R.id.topic_publish_btn).performClick();
        // Publishing in a circle first shows a confirm dialog. Confirming starts the new topic
        // screen with cat_id "2" and stores the membership on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("2", started(circle, MengBaoNewTopicActivity.class).getStringExtra("cat_id"));
        assertTrue(holds("quanMembers", "cat_id", "2"));
    }

    @Test
    public void theDailyAttendanceCountsOnceADay() throws Exception {
        ListView list = list(circle(0), R.id.pregclass_detail_xlistview);
        // The sign-in button comes from the view at raw adapter position 1 and is kept, so the
        // same view is clicked twice.
        View sign = list.getAdapter().getView(1, null, list).findViewById(R.id.preclass_joinin_btn);
        sign.performClick();
        // The stored date is today's date in ISO form, as LocalDate.toString gives it, for example
        // 2024-03-05, so a row for another day would not match.
        assertTrue(Host.waitFor(() -> holds("momAttendance", "date", java.time.LocalDate.now().toString()), 10000));
        sign.performClick();
        // A second click on the same day disables the button and shows the "已经签到" toast.
        assertTrue(Host.waitFor(() -> !sign.isEnabled(), 10000));
        assertEquals("已经签到", ShadowToast.getTextOfLatestToast());
    }

    private PreArticleDetailActivity post(String id) {
        MengBaoHomeActivity home = babyShow(id);
        ListView list = list(home, R.id.listView);
        // The row is found by the post's index in rows(), so the id must be on the loaded first
        // page.
        row(list, rows(list).indexOf(id)).performClick();
        return (PreArticleDetailActivity) Host.open(started(home, PreArticleDetailActivity.class));
    }

    @Test
    public void aPostShowsItsTextAndRepliesAndTakesAReply() throws Exception {
        Host.login(server, "1001");
        PreArticleDetailActivity post = post("201");
        ListView list = list(post, R.id.prearticle_detail_xlistview);
        // The view at raw adapter position 1 holds the post's own text and the reply control,
        // while rows() lists only the replies.
        View header = list.getAdapter().getView(1, null, list);
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("好厉害", "谢谢")), 10000));
        assertEquals("宝宝今天第一次爬到了门口", ((TextView) header.findViewById(R.id.milkcom_detail_content)).getText().toString());

        header.findViewById(R.id.tv_reply).performClick();
        // Committing before any text is entered is refused with a toast. The text "真棒" is then
        // appended as the last reply.
        post.findViewById(R.id.btn_commit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.commentlist_edittext)).setText("真棒");
        post.findViewById(R.id.btn_commit).performClick();
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("好厉害", "谢谢", "真棒")), 10000));
    }

    @Test
    public void theAuthorDeletesHisPost() throws Exception {
        Host.login(server, "1001");
        PreArticleDetailActivity post = post("203");
        // The author's delete control returns to MengBaoHomeActivity and removes post "203" from
        // the server's posts.
        post.findViewById(R.id.delte).performClick();
        started(post, MengBaoHomeActivity.class);
        assertFalse(server.data().getAsJsonArray("posts").toString().contains("\"id\":\"203\""));
    }

    @Test
    public void myBabyShowsMyPosts() throws Exception {
        Host.login(server, "1001");
        MengBaoHomeActivity home = babyShow("203");
        home.findViewById(R.id.rbBaoBao).performClick();
        TimeLineActivity timeline = (TimeLineActivity) Host.open(started(home, TimeLineActivity.class));
        ListView list = list(timeline, R.id.listView);
        // The timeline lists only user 1001's posts, "203" then "201", and the view at raw
        // position 1 shows the user's name in fansAmount.
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("203", "201")), 10000));
        assertEquals("小贝妈妈", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.fansAmount)).getText().toString());
        row(list, 0).findViewById(R.id.llItem).performClick();
        assertEquals("203", started(timeline, PreArticleDetailActivity.class).getBundleExtra("articleBundle").getString("id"));
    }

    @Test
    public void aPhotoOpensInTheViewersAndAnEmptyAddressIsRefused() {
        MengBaoHomeActivity home = babyShow("201");
        ListView list = list(home, R.id.listView);
        GridView photos = (GridView) row(list, rows(list).indexOf("201")).findViewById(R.id.gridView);
        // Clicking the second photo opens TouchImageActivity, which shows the position as "2",
        // counting from one.
        photos.performItemClick(null, 1, 1);
        Activity viewer = Host.open(started(home, TouchImageActivity.class));
        assertEquals("2", ((TextView) viewer.findViewById(R.id.currentPosition)).getText().toString());

        // An empty picUrl in the "picBundle" bundle makes ScaleImageActivity show a toast instead
        // of loading.
        Bundle pic = new Bundle();
        pic.putString("picUrl", "");
        Host.open(new Intent(RuntimeEnvironment.getApplication(), ScaleImageActivity.class).putExtra("picBundle", pic));
        assertEquals("图片网络地址无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailMenuAndThePublishStateOpen() {
        // The menu opens as a PopupWindow whose list starts with "分享". PublishStateActivity only
        // has to come up and be shown.
        Robolectric.buildActivity(MengbaoHomeDetailActivity.class).setup().get().findViewById(R.id.menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals("分享", ((ListView) menu.getContentView().findViewById(R.id.menu_listview)).getAdapter().getItem(0));
        assertTrue(Robolectric.buildActivity(PublishStateActivity.class).setup().get().getWindow().getDecorView().isShown());
    }
}
