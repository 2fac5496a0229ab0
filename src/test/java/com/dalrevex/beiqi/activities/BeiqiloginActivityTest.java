/*
 * Checks login against the replacement server, which each test starts before it runs and stops
 * after it. LoginSteps.login opens the login screen with the given intent and credentials. The
 * tests then check what was saved, namely the userinfo preferences, the push alias and the user
 * row in the database, and where the screen went next.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.bean.BeiqiUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login from the personal centre and from a screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class BeiqiloginActivityTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void aUserLogsInFromThePersonalCentreAndIsSaved() throws Exception {
        // The alias is cleared first, so the check below sees only the one that login set.
        JPushInterface.setAlias(app(), "", null);
        // An intent with no "login" extra, as from the personal centre.
        BeiqiloginActivity screen = login(new Intent(), "13800000001", "123456");
        assertTrue(Host.waitFor(() -> pref("user").equals("1001"), 10000));
        assertEquals("1001", JPushInterface.getAlias());
        assertEquals("小贝妈妈", pref("username"));
        BeiqiUsers saved = DbUtils.create(app()).findFirst(Selector.from(BeiqiUsers.class));
        assertEquals("13800000001", saved.getMobile_phone());
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing menu extra fails this check.
        assertEquals(4, back.getIntExtra("menu", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScreenThatAskedForLoginGetsItsAnswer() {
        // Logs in by user name; the "login" extra marks a screen waiting for the result.
        BeiqiloginActivity screen = login(new Intent().putExtra("login", "qianfuli"), "乐乐爸爸", "654321");
        // The server's answer comes later, so the test waits for the screen to finish.
        assertTrue(Host.waitFor(screen::isFinishing, 10000));
        assertEquals("1002", pref("user"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongPasswordAndAnEmptyFieldAreRefused() {
        login(new Intent(), "13800000001", "111111");
        assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Checked without waiting, so the empty password is refused at once.
        login(new Intent(), "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Neither attempt saved a user.
        assertEquals("", pref("user"));
    }
}
