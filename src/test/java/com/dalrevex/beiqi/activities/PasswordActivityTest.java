package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.tools.Md5Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.LoginSteps.app;
import static com.dalrevex.beiqi.activities.LoginSteps.clickInDialog;
import static com.dalrevex.beiqi.activities.LoginSteps.dialogTexts;
import static com.dalrevex.beiqi.activities.LoginSteps.login;
import static com.dalrevex.beiqi.activities.LoginSteps.pref;
import static com.dalrevex.beiqi.activities.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten password (code by phone) and the password change behind login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private JsonObject user(String id) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The forgotten-password screen as the login screen opens it, with a code asked for the number. */
    private Activity forgotten(String phone) {
        BeiqiloginActivity login = (BeiqiloginActivity) Host.open(new Intent(app(), BeiqiloginActivity.class));
        login.findViewById(R.id.wangjimima).performClick();
        Activity screen = Host.open(shadowOf(login).getNextStartedActivity());
        type(screen, R.id.mobile, phone);
        screen.findViewById(R.id.btnvalidate).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("验证码已发往您的手机，请注意查收"), 10000));
        type(screen, R.id.newpassword, "newpw1");
        type(screen, R.id.newpasswordt, "newpw1");
        return screen;
    }

    @Test
    public void aForgottenPasswordIsSetByTheCodeAndThenLogsIn() {
        Activity screen = forgotten("13800000002");
        type(screen, R.id.validate, server.data().getAsJsonArray("codes").get(0).getAsJsonObject().get("code").getAsString());
        screen.findViewById(R.id.submit).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        login(shadowOf(screen).getNextStartedActivity(), "13800000002", "newpw1");
        assertTrue(Host.waitFor(() -> pref("user").equals("1002"), 10000));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity screen = forgotten("13800000002");
        type(screen, R.id.validate, "1");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("验证码输入错误", ((EditText) screen.findViewById(R.id.validate)).getError().toString());
        Host.settle(300);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("654321", user("1002").get("password").getAsString());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() {
        LoginSteps.loggedIn("13800000001", "123456");
        Activity safety = Host.open(new Intent(app(), AnquanshezhiActivity.class));
        safety.findViewById(R.id.mimaxiugai).performClick();
        Activity change = Host.open(shadowOf(safety).getNextStartedActivity());
        type(change, R.id.oldpwd, "000000");
        type(change, R.id.newpwd, "abcdef");
        type(change, R.id.querypwd, "abcdef");
        change.findViewById(R.id.done).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("修改失败"), 10000));
        clickInDialog("确定");
        assertEquals("123456", user("1001").get("password").getAsString());

        type(change, R.id.oldpwd, "123456");
        change.findViewById(R.id.done).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("密码修改成功"), 10000));
        clickInDialog("确定");
        assertEquals(Md5Utils.encode("abcdef"), user("1001").get("pwd").getAsString());
        assertEquals(4, shadowOf(change).getNextStartedActivity().getIntExtra("menu", 0));
    }
}
