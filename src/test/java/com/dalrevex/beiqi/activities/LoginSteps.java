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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.assertTrue;

/** Steps that the tests of login, registration, password, phone and settings share. */
final class LoginSteps {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LoginSteps() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. A missing key reads as "", never null, so callers test with
     * isEmpty().
     */
    static String pref(String key) {
        return app().getSharedPreferences("userinfo_pref", 0).getString(key, "");
    }

    /** The server's row of the list whose field has the value, or null. */
    static JsonObject row(ReplacementServer server, String list, String field, String value) {
        // The list name must exist in the server data. For an absent name Gson gives a null array
        // and the loop throws instead of returning null.
        for (JsonElement e : server.data().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            // The first matching row wins. Rows without the field are skipped rather than failing.
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The code that the server sent to the phone (the text of its SMS), or null. */
    static String code(ReplacementServer server, String phone) {
        JsonObject o = row(server, "codes", "phone", phone);
        return o == null ? null : o.get("code").getAsString();
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen opened with the extras, as a user does; gives the screen once it was answered. */
    static BeiqiloginActivity login(Intent intent, String name, String pwd) {
        // setClass replaces any component already on the intent, so only its extras count and the
        // screen is always the login screen.
        BeiqiloginActivity login = (BeiqiloginActivity) Host.open(intent.setClass(app(), BeiqiloginActivity.class));
        type(login, R.id.username, name);
        type(login, R.id.pwd, pwd);
        // Returns straight after the click and does not wait for the server's answer; callers wait
        // themselves.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs in as the user and waits until the login screen has saved the user. */
    static void loggedIn(String name, String pwd) {
        login(new Intent(), name, pwd);
        // The saved "user" preference is the only signal that login finished. The wait gives up
        // after 10 seconds.
        assertTrue(Host.waitFor(() -> !pref("user").isEmpty(), 10000));
    }

    /** The text views of the latest dialog, when it shows. */
    static List<TextView> dialogViews() {
        List<TextView> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that was dismissed counts as none, giving an empty list.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), views);
        return views;
    }

    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (TextView v : dialogViews()) texts.add(v.getText().toString());
        return texts;
    }

    /** Clicks the view of the latest dialog that shows the text. */
    static void clickInDialog(String text) {
        // Both lists come from the same walk, so indexes line up. With duplicate texts the first
        // in tree order is clicked. A text not shown gives -1 and get throws.
        dialogViews().get(dialogTexts().indexOf(text)).performClick();
    }

    /**
     * Depth-first, a parent before its children. Any TextView subclass, such as a Button or
     * EditText, is collected too.
     */
    private static void collect(View v, List<TextView> views) {
        if (v instanceof TextView) views.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), views);
        }
    }
}
