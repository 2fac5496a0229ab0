package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Steps that the tests of login, registration, password, phone and settings share. */
final class LoginSteps {

    private LoginSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return app().getSharedPreferences("userinfo_pref", 0).getString(key, "");
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen opened with the extras, as a user does; gives the screen once it was answered. */
    static BeiqiloginActivity login(Intent intent, String name, String pwd) {
        BeiqiloginActivity login = (BeiqiloginActivity) Host.open(intent.setClass(app(), BeiqiloginActivity.class));
        type(login, R.id.username, name);
        type(login, R.id.pwd, pwd);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in as the user and waits until the login screen has saved the user. */
    static void loggedIn(String name, String pwd) {
        login(new Intent(), name, pwd);
        assertTrue(Host.waitFor(() -> !pref("user").isEmpty(), 10000));
    }

    /** The texts of the latest dialog. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts, null);
        return texts;
    }

    /** Clicks the view of the latest dialog that shows the text. */
    static void clickInDialog(String text) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), views);
        for (View v : views) {
            if (((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void collect(View v, List<String> texts, List<View> views) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
            if (views != null) views.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts, views);
        }
    }
}
