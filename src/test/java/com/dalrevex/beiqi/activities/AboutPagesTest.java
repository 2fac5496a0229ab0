/*
 * Checks the company list, the points rule picture and the about pages against the replacement
 * server, which each test starts before it runs and stops after it. A screen is built with
 * Robolectric, and Host.waitFor then runs the main looper until the server's answer shows in the
 * views. A screen that starts another is checked through the intent it recorded, which Host.open
 * then builds as the system would.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.CompanyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company introduction, the points rules and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void theCompanyListShowsItsArticlesAndATapOpensTheArticle() {
        CompanyIntroActivity intro = Robolectric.buildActivity(CompanyIntroActivity.class).setup().get();
        ListView list = (ListView) intro.findViewById(R.id.gongsiliebiao);
        // waitFor gives up after 10 seconds and returns false, so a missing answer fails the
        // assertion instead of hanging; the list must hold exactly two entries.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        assertEquals("联系我们", ((CompanyBean) list.getAdapter().getItem(1)).getTitle());
        // No row view and an id of 0 are passed, so the screen's item handler gets only position
        // 0, the first article.
        list.performItemClick(null, 0, 0);
        // Robolectric records the started intent without building the activity, which is why
        // Host.open builds it on the next line.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("贝启简介\n\n贝启是一家服务年轻妈妈的母婴平台。", text(Host.open(next), R.id.gongsixiangqing).trim());
    }

    @Test
    public void thePointsRuleShowsThePictureThatTheServerNames() {
        IntegralRuleActivity rule = Robolectric.buildActivity(IntegralRuleActivity.class).setup().get();
        ImageView image = (ImageView) rule.findViewById(R.id.imageRule);
        // Two waits: the first holds once the server's rule has named the picture and the screen
        // has put its path in the view's tag, the second once a decoded bitmap is shown.
        assertTrue(Host.waitFor(() -> String.valueOf(image.getTag()).contains("Uploads/rule/jifen.png"), 10000));
        assertTrue(Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null, 10000));
    }

    @Test
    public void theAboutPageOpensTheTermsAndChecksTheVersion() {
        GuanyubeiqiActivity about = Robolectric.buildActivity(GuanyubeiqiActivity.class).setup().get();
        about.findViewById(R.id.fuwutiaokuan).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(FuwutiaokuanActivity.class.getName(), terms.getComponent().getClassName());
        // The shadow WebView keeps the last URL it was asked to load, so the terms page is checked
        // by its asset path.
        WebView page = (WebView) Host.open(terms).findViewById(R.id.webView);
        assertEquals("file:///android_asset/fuwu.html", shadowOf(page).getLastLoadedUrl());
        about.findViewById(R.id.jianchashengji).performClick();
        // Read straight after the click, with no wait.
        assertEquals("您的软件已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStaticPagesShowTheirText() {
        WebView notice = (WebView) Robolectric.buildActivity(XieYIActivity.class).setup().get().findViewById(R.id.webView);
        // Only the end of the URL is checked, so the server's host and port do not matter.
        assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("/mobile/welfareNotice"));
        Activity service = Robolectric.buildActivity(LianxikefuActivity.class).setup().get();
        assertEquals("400-123-4567", text(service, R.id.kefudianhua));
        // Started with no extras, the screen shows its fallback text.
        assertEquals("暂无公司详情", text(Robolectric.buildActivity(GongsixiangqingActivity.class).setup().get(), R.id.gongsixiangqing));
    }
}
