package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.photoview.TouchImageActivity;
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

import java.util.Arrays;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.adapterOf;
import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.login;
import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.postIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My baby's timeline, viewing a post's photos, and the screens that nothing starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class TimeLineActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static Intent tapMyBaby(MengBaoHomeActivity home) {
        home.findViewById(R.id.rbBaoBao).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void myBabyShowsMyPostsAndAskesForLoginWithoutAUser() {
        MengBaoHomeActivity out = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        assertEquals(ValidateActivity.class.getName(), tapMyBaby(out).getComponent().getClassName());

        login(server, "1001");
        Intent intent = tapMyBaby(Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get());
        TimeLineActivity timeline = (TimeLineActivity) Host.open(intent);
        ListView list = (ListView) timeline.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> postIds(list).equals(Arrays.asList("203", "201")), 10000));
        assertEquals("小贝妈妈", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.fansAmount)).getText().toString());
        int first = list.getHeaderViewsCount();
        list.getAdapter().getView(first, null, list).findViewById(R.id.llItem).performClick();
        Intent post = shadowOf(timeline).getNextStartedActivity();
        assertEquals(PreArticleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("203", post.getBundleExtra("articleBundle").getString("id"));
    }

    @Test
    public void aPostsPhotoOpensInTheViewer() {
        login(server, "1001");
        MengBaoHomeActivity home = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> postIds(list).contains("201"), 10000));
        GridView photos = (GridView) adapterOf(list).getView(postIds(list).indexOf("201"), null, list).findViewById(R.id.gridView);
        assertEquals(2, photos.getAdapter().getCount());
        photos.performItemClick(null, 1, 1);
        TouchImageActivity viewer = (TouchImageActivity) Host.open(shadowOf(home).getNextStartedActivity());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.totalPosition)).getText().toString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.currentPosition)).getText().toString());
    }

    @Test
    public void theScaledViewerRefusesAnEmptyAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScaleImageActivity.class);
        Bundle pic = new Bundle();
        pic.putString("picUrl", "");
        intent.putExtra("picBundle", pic);
        Host.open(intent);
        assertEquals("图片网络地址无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailMenuOffersSharingAndThePublishStateOpens() {
        MengbaoHomeDetailActivity detail = Robolectric.buildActivity(MengbaoHomeDetailActivity.class).setup().get();
        detail.findViewById(R.id.menu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.getContentView().findViewById(R.id.menu_listview);
        assertEquals("分享", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        assertTrue(!menu.isShowing());
        assertTrue(Robolectric.buildActivity(PublishStateActivity.class).setup().get().getWindow().getDecorView().isShown());
    }
}
