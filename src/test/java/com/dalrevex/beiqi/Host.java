package com.dalrevex.beiqi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.activities.HomeActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part that Robolectric lacks, and waiting for the server's answers. */
public final class Host {

    private Host() {
    }

    /** Starts a tab's activity from its intent, as the phone's LocalActivityManager would. */
    public static Activity startTab(Activity parent, Intent intent) {
        return open(intent);
    }

    /** Starts the app at its launcher, which also readies the app's files (the address database). */
    public static HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Starts the activity that the intent names, as the system does for startActivity. */
    public static Activity open(Intent intent) {
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers of the server arrive on it), at most millis. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for a while, so that pending answers arrive. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Gives the phone a GPS position, as its receiver would (HostApplication's geocoder names the place). */
    public static void givePosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.34);
        fix.setLongitude(108.94);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Gives the phone its position and lets the app locate itself, as it does at its start. */
    public static void locate() {
        givePosition();
        ((IApplication) RuntimeEnvironment.getApplication()).requestLocation();
        waitFor(() -> HostApplication.DISTRICT.equals(IApplication.district), 5000);
    }

    /** Whether a receiver of the type is still registered for the location broadcast, as a screen's one is until it is destroyed. */
    public static boolean hearsLocation(Class<?> type) {
        for (Object receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.dalrevex.location"))) {
            if (type.isInstance(receiver)) return true;
        }
        return false;
    }

    /** Saves what BeiqiloginActivity saves on a successful login, for the server's user of that id. */
    public static void login(stubserver.ReplacementServer server, String userId) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
            if (!e.getAsJsonObject().get("user_id").getAsString().equals(userId)) continue;
            BeiqiUsers info = new com.google.gson.Gson().fromJson(e, BeiqiUsers.class);
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("userinfo_pref", 0).edit().putString("phone", info.getMobile_phone())
                    .putString("user", info.getUser_id()).putString("username", info.getUser_name())
                    .putString("userImage", info.getImg()).putString("userDescuser", info.getIntro())
                    .putString("babbyBirthday", info.getBirthday()).commit();
            try {
                DbUtils.create(app).save(info);
            } catch (com.androidquery.exception.DbException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /** The text of the activity's text view of that id. */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the row's (or view's) text view of that id. */
    public static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of the text view of that id in each row of the list that has one. */
    public static java.util.List<String> texts(android.widget.AbsListView list, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            if (row.findViewById(id) != null) out.add(text(row, id));
        }
        return out;
    }
}
