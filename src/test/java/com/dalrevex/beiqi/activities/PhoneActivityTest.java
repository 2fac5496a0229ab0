package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.LoginSteps.app;
import static com.dalrevex.beiqi.activities.LoginSteps.dialogTexts;
import static com.dalrevex.beiqi.activities.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a phone number from the security settings, and changing it with a code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneActivityTest {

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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The phone screen as the security settings open it, for a user logged in by name. */
    private Activity phoneScreen(String name, String pwd) {
        LoginSteps.loggedIn(name, pwd);
        Activity safety = Host.open(new Intent(app(), AnquanshezhiActivity.class));
        safety.findViewById(R.id.shoujihaoxiugai).performClick();
        return Host.open(shadowOf(safety).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutANumberBindsOne() {
        user("1002").remove("mobile_phone");
        Activity phone = phoneScreen("乐乐爸爸", "654321");
        assertEquals("绑定手机号", text(phone, R.id.genghuanshoujihao));
        type(phone, R.id.first, "13811112222");
        phone.findViewById(R.id.linear).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("绑定成功"), 10000));
        assertEquals("13811112222", user("1002").get("mobile_phone").getAsString());
    }

    @Test
    public void aWrongNumberIsNotBound() {
        user("1002").remove("mobile_phone");
        Activity phone = phoneScreen("乐乐爸爸", "654321");
        type(phone, R.id.first, "123");
        phone.findViewById(R.id.linear).performClick();
        assertEquals("请输入正确的手机号", ((EditText) phone.findViewById(R.id.first)).getError().toString());
        Host.settle(300);
        assertTrue(!user("1002").has("mobile_phone"));
    }

    @Test
    public void theNumberChangesWithACodeSentToTheOldOne() {
        Activity phone = phoneScreen("13800000001", "123456");
        assertEquals("13800000001", text(phone, R.id.mobilenum));
        phone.findViewById(R.id.linear).performClick();
        Activity change = Host.open(shadowOf(phone).getNextStartedActivity());
        type(change, R.id.oldnum, "13800000001");
        type(change, R.id.newnum, "13900000009");
        change.findViewById(R.id.btnvalidate).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("验证码已发往您的手机"), 10000));
        assertTrue(Host.waitFor(() -> text(change, R.id.btnvalidate).endsWith("s后重新获取验证码"), 3000));
        type(change, R.id.validatecode, server.data().getAsJsonArray("codes").get(0).getAsJsonObject().get("code").getAsString());
        change.findViewById(R.id.back_btn).performClick();
        assertTrue(Host.waitFor(() -> dialogTexts().contains("手机号修改成功"), 10000));
        assertEquals("13900000009", user("1001").get("mobile_phone").getAsString());
    }

    @Test
    public void theStandAloneSecurityAndPhoneScreensShowTheirForms() {
        assertNotNull(Host.open(new Intent(app(), PersonanquanshezhiActivity.class)).findViewById(R.id.mimaxiugai));
        assertNotNull(Host.open(new Intent(app(), PersonshoujiActivity.class)).findViewById(R.id.linear));
    }
}
