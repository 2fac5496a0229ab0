/*
 * Drives the voucher screens against a stub server that each test starts fresh and logs user 1001
 * into. It covers the list's three tabs, ticking vouchers in select mode and spending them, and
 * the daily alarm that ends in an expiry notification. Screens open through Host, and the tests
 * poll with Host.waitFor because lists and server replies arrive asynchronously. server.data()
 * exposes the stub's JSON, which is read to check what the app sent back and edited beforehand to
 * change what the app is served.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CrashAdapter;
import com.dalrevex.receiver.AlarmReceiver;
import com.dalrevex.service.VoucherService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's vouchers by state, spending the ticked ones, and the reminder of vouchers about to expire. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    /**
     * Handle on the stub started in setUp; its data() JSON is read after actions and edited before
     * them.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before login because Host.login is handed this server.
        server = ReplacementServer.start();
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        // Stopped through the static method so the next test's setUp can start it again.
        ReplacementServer.stop();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    /** The voucher list as the personal centre opens it, on its unused tab. */
    private static Activity vouchers(int unused) {
        Activity screen = Host.open(new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class));
        // The list fills only after the server answers, so the wait is on the adapter's row count
        // reaching the expected unused count, for up to 10 seconds. The short settle then lets
        // rows be laid out so getChildAt works.
        assertTrue(Host.waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() == unused, 10000));
        Host.settle(100);
        return screen;
    }

    private static String title(Activity screen) {
        // Reads the laid-out first row, so it needs a settled list with at least one row.
        return ((TextView) list(screen).getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    private JsonObject card(int index) {
        // Returns the live object from the stub's "cards" array, so edits made through it alter
        // later server replies.
        return server.data().getAsJsonArray("cards").get(index).getAsJsonObject();
    }

    @Test
    public void theVouchersAreListedByStateAndTheTickedOnesSpent() {
        Activity screen = vouchers(1);
        // There is one unused voucher of 10. Each tab switch rebinds the same list, and after a
        // settle its first row is the single used voucher (5) or expired voucher (8).
        assertEquals("10元", title(screen));
        screen.findViewById(R.id.tabUsed).performClick();
        Host.settle(100);
        assertEquals("5元", title(screen));
        screen.findViewById(R.id.tabExpired).performClick();
        Host.settle(100);
        assertEquals("8元", title(screen));

        screen.findViewById(R.id.tabUnused).performClick();
        // Back on the unused tab, tvSelect switches to select mode so rows show their checkboxes.
        screen.findViewById(R.id.tvSelect).performClick();
        Host.settle(100);
        ListView list = list(screen);
        CrashAdapter adapter = (CrashAdapter) list.getAdapter();
        CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.checkbox);
        // The first click ticks the box, and the row is then rebound as a redraw would. The second
        // click must untick it, which the empty selection proves: rebinding may neither lose the
        // tick nor leave a stale entry. The third click ticks it again for spending.
        box.performClick();
        adapter.getView(0, list.getChildAt(0), list); // the row bound again, as on a redraw
        box.performClick();
        assertTrue(adapter.getCrash().isEmpty());
        box.performClick();
        // Spending sends the ticked voucher. The test waits for the success toast, then checks
        // that the stub marked card 0 used and that the reloaded unused list is empty.
        screen.findViewById(R.id.tvUse).performClick();
        assertTrue(Host.waitFor(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("used", card(0).get("state").getAsString());
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0, 10000));
    }

    @Test
    public void usingWithNothingTickedIsRefused() {
        Activity screen = vouchers(1);
        // In select mode with nothing ticked, the use button shows the "choose a voucher" toast
        // and the card stays unused on the server.
        screen.findViewById(R.id.tvSelect).performClick();
        screen.findViewById(R.id.tvUse).performClick();
        assertEquals("请选择要使用的代金券", ShadowToast.getTextOfLatestToast());
        assertEquals("unused", card(0).get("state").getAsString());
    }

    @Test
    public void theLauncherSetsTheDailyAlarmAndAVoucherAboutToExpireIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the stored birthday preference before launch.
        app.getSharedPreferences("userinfo_pref", 0).edit().putString("babbyBirthday", "").commit();
        // Expiry is set one day (86400 seconds) after now, in epoch seconds, so card 0 counts as
        // about to expire.
        card(0).addProperty("expiration_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        Host.launch();
        // Launching starts VoucherService, but Robolectric only records the start, so the test
        // builds the service and runs its start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VoucherService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(VoucherService.class, service).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The service schedules an alarm whose PendingIntent must be immutable and must target
        // AlarmReceiver.
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertNotEquals(0, shadowOf(alarm).getFlags() & PendingIntent.FLAG_IMMUTABLE);
        Intent fired = shadowOf(alarm).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // Calling the receiver directly plays the part of the alarm going off. Notification id 1
        // then appears asynchronously, titled as a voucher reminder and with an immutable content
        // intent.
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Host.waitFor(() -> shadowOf(manager).getNotification(1) != null, 10000));
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("卡券提醒", shadowOf(shown).getContentTitle().toString());
        assertNotEquals(0, shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE);
    }
}
