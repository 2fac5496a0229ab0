/*
 * Drives HomeActivity, the launcher, against a stub server that is started fresh for each test.
 * The tests cover its five tabs, the first-start guide, the cart badge, the back-key dialog, the
 * connection bar and what the server's answers trigger. The server answers include the points
 * rules, the update offer with its download and the coupon mark. The answers arrive on the main
 * looper, so the tests pump it with Host.waitFor or Host.settle before asserting. tabIntent reads
 * a tab's target through the HostTabHost shadow. installs checks that the installer can really
 * read the downloaded package through the content URI.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostTabHost;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.extra.NotificationUpdateActivity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.tools.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HostTabHost shadow exposes each tab's spec, so a tab's target intent can be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTabHost.class)
public class HomeActivityTest {

    private ReplacementServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test; tests may edit its data before starting the activity.
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders it found first, and each test has folders of its own
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, reached only by reflection.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private SharedPreferences prefs() {
        // The preferences file, opened in private mode (0), in which the app keeps the logged-in
        // user.
        return app.getSharedPreferences("userinfo_pref", 0);
    }

    private HomeActivity start() {
        // setup runs create, start and resume, as a launch would.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static TabWidget tabs(HomeActivity home) {
        return (TabWidget) home.findViewById(android.R.id.tabs);
    }

    private static TextView badge(HomeActivity home, int tab) {
        return (TextView) tabs(home).getChildAt(tab).findViewById(R.id.amount);
    }

    private static Intent tabIntent(HomeActivity home, int tab) {
        TabHost host = (TabHost) home.findViewById(android.R.id.tabhost);
        // Tabs are tagged "0" to "4"; the spec's content intent names the activity the tab shows.
        return shadowOf(((HostTabHost) org.robolectric.shadow.api.Shadow.extract(host)).getSpecByTag(String.valueOf(tab)))
                .getContentAsIntent();
    }

    @Test
    public void startsOnFiveTabsWithTheIndexSelectedAndThePersonalTabByLogin() {
        HomeActivity home = start();
        String[] labels = {"首页", "贝启商圈", "购物车", "孕婴咨讯", "个人中心"};
        assertEquals(5, tabs(home).getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], ((TextView) tabs(home).getChildAt(i).findViewById(R.id.desc)).getText().toString());
        }
        assertEquals(0, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        Intent first = tabIntent(home, 0);
        assertEquals(IndexActivity.class.getName(), first.getComponent().getClassName());
        // Builds the first tab's activity from its intent, as the tab host would.
        assertTrue(Host.startTab(home, first) instanceof IndexActivity);
        assertEquals(BeiqiloginActivity.class.getName(), tabIntent(home, 4).getComponent().getClassName());

        // The fourth tab's target is checked on a fresh start made after saving a user id.
        prefs().edit().putString("user", "1001").commit();
        assertEquals(PersonCenterActivity.class.getName(), tabIntent(start(), 4).getComponent().getClassName());
    }

    @Test
    public void choosingATabRecoloursTheLabelsAndSwapsTheIcons() {
        HomeActivity home = start();
        // Selects the cart tab.
        tabs(home).getChildAt(2).performClick();
        for (int i = 0; i < 5; i++) {
            int colour = ((TextView) tabs(home).getChildAt(i).findViewById(R.id.desc)).getCurrentTextColor();
            // Only the selected label turns orange; the others turn grey.
            assertEquals(Color.parseColor(i == 2 ? "#F57119" : "#8B8B8B"), colour);
        }
        assertEquals(R.drawable.menu_shopcart_press, icon(home, 2));
        assertEquals(R.drawable.menu_index_normal, icon(home, 0));
    }

    private static int icon(HomeActivity home, int tab) {
        ImageView image = (ImageView) tabs(home).getChildAt(tab).findViewById(R.id.main_activity_tab_image);
        // The resource the drawable was created from tells which icon is shown.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnlyAndItsPicturesHideOnTap() {
        HomeActivity home = start();
        View guide = home.findViewById(R.id.direct);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The first three pictures each hide on tap while the guide stays up; the fourth closes
        // the whole guide.
        for (int id : new int[]{R.id.imgOne, R.id.imgTwo, R.id.imgThree}) {
            home.findViewById(id).performClick();
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
            assertEquals(View.VISIBLE, guide.getVisibility());
        }
        home.findViewById(R.id.imgFour).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // A second start in the same test shows no guide, so it appears on the first start only.
        assertEquals(View.GONE, start().findViewById(R.id.direct).getVisibility());
    }

    @Test
    public void theCartBadgeSumsTheStoredRowsAndFollowsTheBroadcasts() throws Exception {
        DbUtils db = DbUtils.create(app);
        // Stored amounts 2 and 3 give a badge of 5.
        db.save(cart(2));
        db.save(cart(3));
        HomeActivity home = start();
        assertEquals(View.VISIBLE, badge(home, 2).getVisibility());
        assertEquals("5", badge(home, 2).getText().toString());

        db.save(cart(4));
        // The cart broadcast makes the home screen recount: 2 + 3 + 4 = 9; settle lets the
        // receiver run on the looper.
        home.sendBroadcast(new Intent("com.dalrevex.shopcart"));
        Host.settle(100);
        assertEquals("9", badge(home, 2).getText().toString());

        db.save(cart(1));
        // The amount broadcast recounts too: 9 + 1 = 10.
        home.sendBroadcast(new Intent("com.dalrevex.amount"));
        Host.settle(100);
        assertEquals("10", badge(home, 2).getText().toString());
    }

    private static ShopCart cart(int amount) {
        ShopCart row = new ShopCart();
        row.setAmount(amount);
        return row;
    }

    @Test
    public void theBackKeyAsksBeforeClosingEveryActivity() {
        HomeActivity home = start();
        IndexActivity index = (IndexActivity) Host.startTab(home, tabIntent(home, 0));
        // Registered with AppManager so the confirm button finishes it as well.
        AppManager.getAppManager().addActivity(index);

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit button only closes the dialog.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirm finishes the home screen and every activity registered with AppManager.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(home.isFinishing());
        assertTrue(index.isFinishing());
    }

    @Test
    public void losingTheLinkShowsTheFailureBarAndGettingItBackHidesIt() {
        HomeActivity home = start();
        View bar = home.findViewById(R.id.Network_connection_fail_layout);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network means the link is lost.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(100);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // A connected Wi-Fi network brings the link back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    // ---- the launcher's server calls ----

    @Test
    public void thePointsRulesFromTheServerAreSaved() {
        start();
        // Waits for the last of the eight keys, then compares each saved value with the server's
        // integralConfig.
        assertTrue(Host.waitFor(() -> !prefs().getString("order_recomment", "").isEmpty(), 10000));
        String[] keys = {"check_in", "mom_publish", "mom_reply", "mengbao_publish", "mengbao_praise", "user_register",
                "order_goods", "order_recomment"};
        for (String key : keys) {
            assertEquals(key, server.data().getAsJsonObject("integralConfig").get(key).getAsString(),
                    prefs().getString(key, ""));
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        HomeActivity home = start();
        // The version answer arrives on the main looper and opens the notice.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The next alert dialog is the download dialog.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice, 2000));
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is dismissed on both DOWN_OVER and DOWN_ERROR; a bar at 100 marks a completed
        // download.
        assertTrue(Host.waitFor(() -> !download.isShowing(), 10000));
        assertEquals(100, progressBar(download.getWindow().getDecorView()).getProgress());
        // The installer intent is started through the home screen.
        installs(shadowOf(home).getNextStartedActivity());
    }

    /** The installer is handed the downloaded package through the app's FileProvider, as Android 7.0 and later need. */
    private void installs(Intent install) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the ContentResolver proves FileProvider maps it back to the
        // file, whose bytes must equal the stub's package body.
        try (java.io.InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals("replacement package", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void theUpdateScreenDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        Activity update = Host.open(new Intent(app, NotificationUpdateActivity.class));
        // The screen finishes itself once the thread's final runnable has started the installer.
        assertTrue(Host.waitFor(update::isFinishing, 10000));
        installs(shadowOf(update).getNextStartedActivity());
    }

    private static ProgressBar progressBar(View v) {
        if (v instanceof ProgressBar) return (ProgressBar) v;
        // A depth-first search returns the first ProgressBar in the dialog's view tree.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ProgressBar found = progressBar(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void noNewerVersionShowsNothing() {
        // The server now offers version 1, which is not newer.
        server.data().getAsJsonObject("apk").addProperty("ver_code", "1");
        start();
        // The wait's result is ignored; the next assertion checks the saved code.
        Host.waitFor(() -> prefs().getInt("updateCode", -1) != -1, 10000);
        assertEquals(1, prefs().getInt("updateCode", -1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void thePersonalTabMarksUnusedCouponsOfTheSavedUser() {
        prefs().edit().putString("user", "1001").commit();
        HomeActivity home = start();
        // The stub data gives user 1001 unused coupons, so the personal tab's mark appears.
        assertTrue(Host.waitFor(() -> badge(home, 4).getVisibility() == View.VISIBLE, 10000));

        prefs().edit().putString("user", "1002").commit();
        HomeActivity other = start();
        // Waits 1.5 s so that a late server answer would already have shown the mark before the
        // test asserts it stays hidden.
        Host.settle(1500);
        assertEquals(View.GONE, badge(other, 4).getVisibility());
    }
}
