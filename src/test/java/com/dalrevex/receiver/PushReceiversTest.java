/*
 * Drives the app's push receivers the way each SDK delivers a message and checks which screen they
 * start. A JPush tap arrives as a broadcast whose payload JSON is nested under "txt". A Mi Push
 * message is handed straight to MyMessageReceiver. Both results are read back from Robolectric's
 * queue of started activities. Preferences set a logged-in user before each test; the third test
 * blanks it and shows post pushes falling back to HomeActivity, and the last test fires
 * AlarmReceiver and inspects the notification it posts.
 */
package com.dalrevex.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.activities.HomeActivity;
import com.dalrevex.beiqi.activities.HtmlImageActivity;
import com.dalrevex.beiqi.activities.IntegralShopActivity;
import com.dalrevex.beiqi.activities.MengBaoHomeActivity;
import com.dalrevex.beiqi.activities.MyMessageActivity;
import com.dalrevex.beiqi.activities.MyMessageDetailActivity;
import com.dalrevex.beiqi.activities.PreArticleDetailActivity;
import com.dalrevex.beiqi.activities.QiangFuLiActivity;
import com.dalrevex.beiqi.activities.SignActivity;
import com.dalrevex.beiqi.activities.VoucherActivity;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as the push SDKs hand them over: a tapped JPush notification's broadcast and a Mi Push
 * message each open the screen that the message's type names; the birthday reminder's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * The Robolectric application that the helpers broadcast through and read started activities
     * from.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown, so no test leaves it running for the
        // next one.
        ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a cleared preference file with user "1001" and an empty birthday;
        // a test that needs another state overwrites one key after this.
        app.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit().clear()
                .putString("user", "1001").putString("babbyBirthday", "").commit();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The broadcast that JPush sends when its notification is tapped; the payload travels as "txt". */
    private Intent jpush(String payload) throws Exception {
        // setPackage makes the broadcast explicit to this app, so it reaches the app's receiver
        // registered for this action.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // The payload is itself a JSON string stored as the value of "txt", so the extra is JSON
        // nested as text, e.g. {"txt":"{\"type\":\"5\"}"}.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, new JSONObject().put("txt", payload).toString());
        app.sendBroadcast(opened);
        // Robolectric delivers the broadcast on the main looper, so without idling it the receiver
        // has not run yet and no started activity would be found.
        ShadowLooper.idleMainLooper();
        // Takes the next started intent off Robolectric's queue, or null if the receiver started
        // none; each helper call reads one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A Mi Push message handed to the app's receiver through PushMessageReceiver, as the SDK does. */
    private Intent mipush(String payload) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(payload);
        // onReceive is called directly rather than through a broadcast, with the message under
        // PushMessageReceiver.KEY_MESSAGE.
        new MyMessageReceiver().onReceive(app, new Intent().putExtra(PushMessageReceiver.KEY_MESSAGE, message));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Throws if the intent is null or has no explicit component, so a push that started nothing
     * fails the test here.
     */
    private static String of(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static Bundle article(Intent intent) {
        return intent.getBundleExtra("articleBundle");
    }

    @Test
    public void aTappedJPushNotificationOpensTheScreenOfItsType() throws Exception {
        // Type "1" opens the article screen with id and pcount copied into articleBundle, pcount
        // under the key "parise"; the bundle's type is "0" here while type "0" below gives "1", so
        // the two are swapped, not copied.
        Intent post = jpush("{\"type\":\"1\",\"id\":\"31\",\"pcount\":\"5\"}");
        assertEquals(PreArticleDetailActivity.class.getName(), of(post));
        assertEquals("31", article(post).getString("id"));
        assertEquals("0", article(post).getString("type"));
        assertEquals("5", article(post).getString("parise"));
        assertEquals("1", article(jpush("{\"type\":\"0\",\"id\":\"32\",\"pcount\":\"0\"}")).getString("type"));
        Intent messages = jpush("{\"type\":\"2\",\"id\":\"1\"}");
        assertEquals(MyMessageActivity.class.getName(), of(messages));
        assertEquals("1", messages.getStringExtra("id"));
        Host.open(messages);
        Intent voucher = jpush("{\"type\":\"3\",\"id\":\"1\"}");
        assertEquals(VoucherActivity.class.getName(), of(voucher));
        assertEquals("voucher", voucher.getStringExtra("receiver"));
        // Type "4" takes its id from "cid" rather than "id" and keeps "4" as the bundle's type.
        Intent circle = jpush("{\"type\":\"4\",\"cid\":\"41\"}");
        assertEquals("41", article(circle).getString("id"));
        assertEquals("4", article(circle).getString("type"));
        assertEquals(SignActivity.class.getName(), of(jpush("{\"type\":\"5\"}")));
        assertEquals(MengBaoHomeActivity.class.getName(), of(jpush("{\"type\":\"6\"}")));
        assertEquals(IntegralShopActivity.class.getName(), of(jpush("{\"type\":\"7\"}")));
        // Type "8" opens HomeActivity on menu 4 and passes cid as a plain extra, not in a bundle.
        Intent home = jpush("{\"type\":\"8\",\"cid\":\"81\"}");
        assertEquals(HomeActivity.class.getName(), of(home));
        assertEquals(4, home.getIntExtra("menu", 0));
        assertEquals("81", home.getStringExtra("cid"));
        // Type "9" puts cid into the bundle under "article_id".
        Intent html = jpush("{\"type\":\"9\",\"cid\":\"91\"}");
        assertEquals(HtmlImageActivity.class.getName(), of(html));
        assertEquals("91", article(html).getString("article_id"));
        assertEquals(QiangFuLiActivity.class.getName(), of(jpush("{\"type\":\"10\"}")));
    }

    @Test
    public void aMiPushMessageOpensTheScreenOfItsType() {
        Intent post = mipush("{\"type\":\"1\",\"id\":\"31\",\"pcount\":\"5\"}");
        assertEquals(PreArticleDetailActivity.class.getName(), of(post));
        assertEquals("31", article(post).getString("id"));
        assertEquals("0", article(post).getString("type"));
        assertEquals("1", article(mipush("{\"type\":\"0\",\"id\":\"32\",\"pcount\":\"0\"}")).getString("type"));
        Intent message = mipush("{\"type\":\"2\",\"id\":\"1\"}");
        // Unlike the JPush path, type "2" here opens MyMessageDetailActivity rather than
        // MyMessageActivity.
        assertEquals(MyMessageDetailActivity.class.getName(), of(message));
        assertEquals("1", message.getStringExtra("id"));
        Intent voucher = mipush("{\"type\":\"3\",\"id\":\"1\"}");
        assertEquals(VoucherActivity.class.getName(), of(voucher));
        assertEquals("voucher", voucher.getStringExtra("receiver"));
        assertEquals("41", article(mipush("{\"type\":\"4\",\"cid\":\"41\"}")).getString("id"));
        assertEquals(SignActivity.class.getName(), of(mipush("{\"type\":\"5\"}")));
        assertEquals(MengBaoHomeActivity.class.getName(), of(mipush("{\"type\":\"6\"}")));
        assertEquals(IntegralShopActivity.class.getName(), of(mipush("{\"type\":\"7\"}")));
        assertEquals("81", mipush("{\"type\":\"8\",\"cid\":\"81\"}").getStringExtra("cid"));
        assertEquals("91", article(mipush("{\"type\":\"9\",\"cid\":\"91\"}")).getString("article_id"));
        assertEquals(QiangFuLiActivity.class.getName(), of(mipush("{\"type\":\"10\"}")));
    }

    @Test
    public void withoutALoggedInUserAPostPushOpensThePersonCentreAndABadPayloadNothing() throws Exception {
        // Only the user key changes; everything else keeps the setUp values.
        app.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit().putString("user", "").commit();
        // With no user, a post push (type "1") opens HomeActivity on menu 4 instead of the
        // article, and a type "4" Mi Push message goes to HomeActivity too.
        Intent home = jpush("{\"type\":\"1\",\"id\":\"31\",\"pcount\":\"5\"}");
        assertEquals(HomeActivity.class.getName(), of(home));
        assertEquals(4, home.getIntExtra("menu", 0));
        assertEquals(HomeActivity.class.getName(), of(mipush("{\"type\":\"4\",\"cid\":\"41\"}")));
        // Non-JSON content and a payload without "type" start nothing, so the queue yields null.
        assertNull(mipush("not json"));
        assertNull(jpush("{\"id\":\"31\"}"));
    }

    @Test
    public void onTheBabysBirthdayTheReminderNotifiesAndOpensTheMessageCentre() {
        // The birthday is a fixed year followed by today's date from AdDateUtil.getCurrentDate, so
        // the stored birthday always falls on the day the test runs.
        app.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).edit()
                .putString("babbyBirthday", "2015-" + AdDateUtil.getCurrentDate()).commit();
        // An empty intent is passed; the birthday written above is the only input the test
        // provides.
        new AlarmReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is expected under notification id 1; if nothing was posted there, the next
        // line throws.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("生日提醒", shadowOf(shown).getContentTitle().toString());
        // The saved intent inside the notification's content PendingIntent is what a tap would
        // start.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MyMessageActivity.class.getName(), of(opens));
    }
}
