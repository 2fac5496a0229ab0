/*
 * Checks user 1001's daily sign-in against the stub server. Each test logs in, stores the check-in
 * points and registers the notification sound the screen plays. open builds the screen and waits
 * for its sign-in log to decide the button. signIn presses it, waits for the points dialog and
 * finds today's cell in the calendar. The points are then checked in the dialog, the calendar
 * mark, the server's user record and the local BeiqiUsers row.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDate;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily sign-in of user 1001: the points of the streak on the server and the calendar, and the points rules. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private ReplacementServer server;
    /**
     * The controller is kept so a test can take the screen through pause, stop and destroy before
     * opening it again.
     */
    private ActivityController<SignActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        logIn("1001");
        // the phone's notification sound, which the screen plays on a sign-in
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE);
    }

    /**
     * Looks up a user's JSON in the stub data by user_id, failing with that id when none matches.
     */
    static JsonObject user(ReplacementServer server, String id) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /** Saves what BeiqiloginActivity saves on a successful login, and the check-in points that the launcher saves. */
    private void logIn(String id) throws Exception {
        Host.login(server, id);
        // Copies integralConfig's check_in value, 5, into the prefs under "check_in".
        prefs().edit().putString("check_in", server.data().getAsJsonObject("integralConfig").get("check_in").getAsString()).commit();
    }

    private static int drawableOf(ImageView v) {
        // Gives the resource id the drawable was made from, for comparing with R.drawable
        // constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Opens the screen as MengBaoHomeActivity does and waits for the sign-in log. */
    private ImageView open() {
        // setup runs the screen through create, start and resume.
        screen = Robolectric.buildActivity(SignActivity.class).setup();
        ImageView button = screen.get().findViewById(R.id.btnSign);
        // the layout shows gosign at once; the log's answer sets the listener, or signok without one
        assertTrue(Host.waitFor(() -> button.hasOnClickListeners() || drawableOf(button) == R.drawable.signok, 10000));
        return button;
    }

    /** Taps the sign button and gives the points that the dialog shows, and the calendar's mark of today. */
    private static String[] signIn(ImageView button) {
        button.performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.integral_string) != null, 10000));
        TextView points = ShadowDialog.getLatestDialog().findViewById(R.id.integral_string);
        GridView calendar = ((SignActivity) button.getContext()).findViewById(R.id.gridview);
        // Scans the adapter for the item equal to today's day of month as an Integer, so cells
        // holding other values are skipped.
        int today = LocalDate.now().getDayOfMonth(), at = 0;
        while (!Integer.valueOf(today).equals(calendar.getAdapter().getItem(at))) at++;
        // Builds today's cell fresh with a throwaway parent, so the mark can be read without
        // laying out the grid.
        TextView mark = calendar.getAdapter().getView(at, null, new FrameLayout(button.getContext())).findViewById(R.id.tvMark);
        return new String[]{points.getText().toString(), mark.getText().toString()};
    }

    @Test
    public void aSignInAfterYesterdaysAtTheCapGivesTheCappedPointsOnTheServer() {
        // Yesterday's attendance record holds 9, the cap, so today's sign-in continues the streak
        // and also gives 9: 120 + 9 = 129 points on the server.
        JsonObject yesterday = new JsonObject();
        yesterday.addProperty("user_id", "1001");
        yesterday.addProperty("date", LocalDate.now().minusDays(1).toString());
        yesterday.addProperty("amount", "9"); // check_in 5 + 4, the fifth day of a streak
        server.data().getAsJsonArray("attendance").add(yesterday);
        ImageView button = open();
        assertTrue(button.hasOnClickListeners());
        assertEquals(R.drawable.gosign, drawableOf(button));
        String[] shown = signIn(button);
        assertEquals("+9", shown[0]);
        assertEquals("+9", shown[1]);
        assertEquals("129", user(server, "1001").get("payPoints").getAsString());
    }

    @Test
    public void aFirstSignInGivesTheCheckInPointsAndTheScreenOpenedAgainTakesNoSecond() throws Exception {
        // With no attendance this is day 1 of a streak, giving check_in's 5 points: 120 + 5 = 125.
        String[] shown = signIn(open());
        assertEquals("+5", shown[0]);
        assertEquals("+5", shown[1]);
        assertEquals("125", user(server, "1001").get("payPoints").getAsString());
        // The sign-in must also write the new points into the local users table.
        BeiqiUsers saved = DbUtils.create(RuntimeEnvironment.getApplication())
                .findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", "1001")));
        assertEquals("125", saved.getPayPoints());
        screen.pause().stop().destroy(); // leaving the screen clears its local record of sign-ins
        // The server keeps today's record, so the reopened screen shows signok and gives the
        // button no listener.
        ImageView again = open();
        assertEquals(R.drawable.signok, drawableOf(again));
        assertFalse(again.hasOnClickListeners());
    }

    @Test
    public void missingPointsRulesAreFetchedShownAndSaved() {
        // Both rules are removed so the screen must fetch them from the server.
        prefs().edit().remove("check_in").remove("mengbao_publish").commit();
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The screen saves check_in after the fetch, so the test polls until it is not empty.
        assertTrue(Host.waitFor(() -> !prefs().getString("check_in", "").isEmpty(), 10000));
        assertEquals("5", prefs().getString("check_in", ""));
        assertEquals("8", prefs().getString("mengbao_publish", ""));
        // The rules are derived from check_in 5: day n gives 5 + (n - 1) points up to 9 on day 5,
        // and 9 on every later day.
        String rules = "每天签到即可获得积分，连续签到积分逐日增加：\n第1天：5积分\n第2天：6积分\n第3天：7积分\n"
                + "第4天：8积分\n第5天：9积分\n第6天起：9积分";
        // After the fetch the screen shows the rules dialog by itself, before anything is pressed.
        assertEquals(rules, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.intro)).getText().toString());
        // The rules button shows the same text again, now with a title and the note about the cap.
        activity.findViewById(R.id.integralrule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("教你赚积分", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(rules, ((TextView) dialog.findViewById(R.id.intro)).getText().toString());
        assertEquals("连续签到5天以后，每天签到积分不再增加",
                ((TextView) dialog.findViewById(R.id.tvInfo)).getText().toString());
    }
}
