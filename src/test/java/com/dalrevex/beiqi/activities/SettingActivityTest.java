/*
 * Checks the settings screen against a stub server, using the LoginSteps helpers for the
 * application, login, stored prefs and dialog clicks. Clearing the cache must empty the cache
 * directory and show 0KB. The push switch must flip the "tuisong" flag in userinfo_pref and pause
 * or resume MiPushClient. Logging out goes through a confirmation screen to the home screen, whose
 * personal tab must then hold the login screen. The HostTabHost shadow is installed so that the
 * tab specs can be read.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostTabHost;
import com.dalrevex.beiqi.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings: clearing the cache, the push switch, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTabHost.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * These are the prefs the app keeps its user settings in; mode 0 is MODE_PRIVATE.
     */
    private static android.content.SharedPreferences prefs() {
        return app().getSharedPreferences("userinfo_pref", 0);
    }

    private static Activity settings() {
        return Host.open(new Intent(app(), SettingActivity.class));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // Writes 4096 bytes into the app's cache directory before the screen opens, so the size it
        // shows cannot be 0KB.
        File cached = new File(app().getCacheDir(), "picture.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        Activity screen = settings();
        TextView size = (TextView) screen.findViewById(R.id.size);
        assertFalse(size.getText().toString().equals("0KB"));
        screen.findViewById(R.id.cleardata).performClick();
        // Clearing waits for confirmation in a dialog, so the 确定 button must be pressed before the
        // size changes.
        clickInDialog("确定");
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void thePushSwitchPausesAndResumesPush() {
        // Push starts off, so the first click must turn it on; commit writes synchronously before
        // the screen reads it.
        prefs().edit().putBoolean("tuisong", false).commit();
        Activity screen = settings();
        screen.findViewById(R.id.tuisong).performClick();
        // The default of false means a missing key fails this check, so the flag must really be
        // stored as true.
        assertTrue(prefs().getBoolean("tuisong", false));
        assertFalse(MiPushClient.isPushPaused());
        screen.findViewById(R.id.tuisong).performClick();
        // Here the default is true, so only a stored false passes.
        assertFalse(prefs().getBoolean("tuisong", true));
        assertTrue(MiPushClient.isPushPaused());
    }

    @Test
    public void loggingOutShowsTheLoginScreenInThePersonalTab() {
        loggedIn("13800000001", "123456");
        Activity screen = settings();
        screen.findViewById(R.id.logout).performClick();
        // The logout button starts a confirmation screen, and its query button confirms the
        // logout.
        Activity logout = Host.open(shadowOf(screen).getNextStartedActivity());
        logout.findViewById(R.id.query).performClick();
        // Confirming must clear the stored user id to an empty string.
        assertEquals("", pref("user"));
        HomeActivity home = (HomeActivity) Host.open(shadowOf(logout).getNextStartedActivity());
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        // Tag "4" is the personal tab, and the HostTabHost shadow gives its spec, whose content
        // intent names the screen it shows.
        Intent personal = shadowOf(((HostTabHost) Shadow.extract(tabs)).getSpecByTag("4")).getContentAsIntent();
        assertEquals(BeiqiloginActivity.class.getName(), personal.getComponent().getClassName());
    }

    @Test
    public void cancellingTheLogoutKeepsTheUser() {
        loggedIn("13800000001", "123456");
        Activity logout = Host.open(new Intent(app(), LogOutActivity.class));
        logout.findViewById(R.id.cancel).performClick();
        // Cancelling only finishes the confirmation screen; the id stored by the login for that
        // phone, 1001, stays.
        assertTrue(logout.isFinishing());
        assertEquals("1001", pref("user"));
    }
}
