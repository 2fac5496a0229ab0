/*
 * Drives the password and phone screens against a stub server: the forgotten-password flow from
 * the login screen, a logged-in password change, binding a number for a user without one, changing
 * a number with a code sent to the old one, and two screens opened directly. Each test starts a
 * fresh ReplacementServer and reads user rows back from it to see whether a change was stored.
 * row, code, type, login, loggedIn, app, pref, dialogTexts and clickInDialog come statically from
 * LoginSteps. forgotten and phoneScreen walk the taps from an entry screen to the form under test
 * and return that form's Activity.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.tools.Md5Utils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static com.dalrevex.beiqi.activities.LoginSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten password, and behind login the security settings: password change, phone bind and change. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    /**
     * Held so user rows, and the codes the server issued, can be read back after each step.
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

    /**
     * Returns the users row whose user_id matches. Tests edit it in place before opening a screen
     * and expect the screens to see the change.
     */
    private JsonObject user(String id) {
        return row(server, "users", "user_id", id);
    }

    /** The forgotten-password screen as the login screen opens it, with a code asked for the number. */
    private Activity forgotten(String phone) {
        // The screen is reached through the login screen's link instead of being built directly,
        // so it gets the Intent the login screen makes.
        BeiqiloginActivity login = (BeiqiloginActivity) Host.open(new Intent(app(), BeiqiloginActivity.class));
        login.findViewById(R.id.wangjimima).performClick();
        Activity screen = Host.open(shadowOf(login).getNextStartedActivity());
        type(screen, R.id.mobile, phone);
        screen.findViewById(R.id.btnvalidate).performClick();
        // The test waits for the dialog confirming the code was sent before typing the passwords.
        // Both password fields get the same value, so only the code can decide the submit.
        assertTrue(Host.waitFor(() -> dialogTexts().contains("验证码已发往您的手机，请注意查收"), 10000));
        type(screen, R.id.newpassword, "newpw1");
        type(screen, R.id.newpasswordt, "newpw1");
        return screen;
    }

    @Test
    public void aForgottenPasswordIsSetByTheCodeAndThenLogsIn() {
        Activity screen = forgotten("13800000002");
        // code reads what the server issued for this number, which makes it the right code to
        // type.
        type(screen, R.id.validate, code(server, "13800000002"));
        screen.findViewById(R.id.submit).performClick();
        // Success shows up as a started activity. It is peeked rather than taken, so
        // getNextStartedActivity can still hand it to login afterwards.
        assertTrue(Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        login(shadowOf(screen).getNextStartedActivity(), "13800000002", "newpw1");
        // A user preference of 1002 shows the new password logged in as the user with this number.
        assertTrue(Host.waitFor(() -> pref("user").equals("1002"), 10000));
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() {
        Activity screen = forgotten("13800000002");
        // A one-digit code gets one field error and an empty code gets another. Neither may change
        // the stored password.
        type(screen, R.id.validate, "1");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("验证码输入错误", ((EditText) screen.findViewById(R.id.validate)).getError().toString());
        type(screen, R.id.validate, "");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请输入验证码", ((EditText) screen.findViewById(R.id.validate)).getError().toString());
        // settle gives any stray request time to land before the check that the password is still
        // the seeded 654321.
        Host.settle(500);
        assertEquals("654321", user("1002").get("password").getAsString());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() {
        loggedIn("13800000001", "123456");
        Activity safety = Host.open(new Intent(app(), AnquanshezhiActivity.class));
        safety.findViewById(R.id.mimaxiugai).performClick();
        Activity change = Host.open(shadowOf(safety).getNextStartedActivity());
        // The old password is wrong on this first try, so the server refuses and user 1001 keeps
        // 123456.
        type(change, R.id.oldpwd, "000000");
        type(change, R.id.newpwd, "abcdef");
        type(change, R.id.querypwd, "abcdef");
        change.findViewById(R.id.done).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("修改失败"), 10000));
        clickInDialog("确定");
        assertEquals("123456", user("1001").get("password").getAsString());

        // Only the old password is retyped; the new ones stay from the first try.
        type(change, R.id.oldpwd, "123456");
        change.findViewById(R.id.done).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("密码修改成功"), 10000));
        clickInDialog("确定");
        // After success the test checks pwd, which holds Md5Utils.encode of the new password,
        // rather than the password field it read after the refusal.
        assertEquals(Md5Utils.encode("abcdef"), user("1001").get("pwd").getAsString());
        // The extra's default of 0 makes this check fail if the started Intent carries no menu
        // value.
        assertEquals(4, shadowOf(change).getNextStartedActivity().getIntExtra("menu", 0));
    }

    /** The phone screen as the security settings open it, for a user logged in by name. */
    private Activity phoneScreen(String name, String pwd) {
        // Logging in by name lets a user whose number was removed still reach the screen.
        loggedIn(name, pwd);
        Activity safety = Host.open(new Intent(app(), AnquanshezhiActivity.class));
        safety.findViewById(R.id.shoujihaoxiugai).performClick();
        return Host.open(shadowOf(safety).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutANumberBindsOne() {
        // Removing the number before login makes the screen offer binding instead of a change.
        user("1002").remove("mobile_phone");
        Activity phone = phoneScreen("乐乐爸爸", "654321");
        assertEquals("绑定手机号", text(phone, R.id.genghuanshoujihao));
        type(phone, R.id.first, "13811112222");
        // Here linear submits the bind. When a number exists, the same view opens the change
        // screen instead, as the last phone test shows.
        phone.findViewById(R.id.linear).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("绑定成功"), 10000));
        assertEquals("13811112222", user("1002").get("mobile_phone").getAsString());
    }

    @Test
    public void aWrongNumberIsNotBound() {
        user("1002").remove("mobile_phone");
        Activity phone = phoneScreen("乐乐爸爸", "654321");
        // Three digits fail the screen's number check, so the row must still lack mobile_phone
        // afterwards.
        type(phone, R.id.first, "123");
        phone.findViewById(R.id.linear).performClick();
        assertEquals("请输入正确的手机号", ((EditText) phone.findViewById(R.id.first)).getError().toString());
        assertTrue(!user("1002").has("mobile_phone"));
    }

    @Test
    public void theNumberChangesOnlyWithTheCodeSentToTheOldOne() {
        Activity phone = phoneScreen("13800000001", "123456");
        assertEquals("13800000001", text(phone, R.id.mobilenum));
        phone.findViewById(R.id.linear).performClick();
        Activity change = Host.open(shadowOf(phone).getNextStartedActivity());
        type(change, R.id.oldnum, "13800000001");
        type(change, R.id.newnum, "13900000009");
        change.findViewById(R.id.btnvalidate).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("验证码已发往您的手机"), 10000));
        // Asking for the code also starts a countdown on the same button, and its text then ends
        // with the retry hint.
        assertTrue(Host.waitFor(() -> text(change, R.id.btnvalidate).endsWith("s后重新获取验证码"), 3000));
        type(change, R.id.validatecode, "1");
        // back_btn submits this form. With a wrong code it sets a field error and leaves the
        // stored number as it was.
        change.findViewById(R.id.back_btn).performClick();
        assertEquals("验证码输入错误", ((EditText) change.findViewById(R.id.validatecode)).getError().toString());
        Host.settle(500);
        assertEquals("13800000001", user("1001").get("mobile_phone").getAsString());
        // The code sent to the old number, not the new one, completes the change.
        type(change, R.id.validatecode, code(server, "13800000001"));
        change.findViewById(R.id.back_btn).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("手机号修改成功"), 10000));
        assertEquals("13900000009", user("1001").get("mobile_phone").getAsString());
    }

    @Test
    public void theStandAloneSecurityAndPhoneScreensShowTheirForms() {
        // These two screens are opened directly and are only checked to contain their form views.
        assertNotNull(Host.open(new Intent(app(), PersonanquanshezhiActivity.class)).findViewById(R.id.mimaxiugai));
        assertNotNull(Host.open(new Intent(app(), PersonshoujiActivity.class)).findViewById(R.id.linear));
    }
}
