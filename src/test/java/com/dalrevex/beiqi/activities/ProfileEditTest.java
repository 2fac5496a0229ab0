/*
 * Tests profile editing for user 1001 against a ReplacementServer. profile opens the profile
 * screen as the settings screen does, and edit taps one of its rows and opens the edit screen it
 * starts. After saving, each test waits for the server's JSON user record to change and the edit
 * screen to finish, then reopens a screen to see the stored value. The photo test feeds the pick
 * and crop results back by hand through the shadow activity.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile: one field at a time in SelfDomUpdateActivity, the photo in GexingxiugaiActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private JsonObject user() {
        // The first entry of the server's users array is read as the logged-in user 1001.
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** The profile screen as the settings screen opens it. */
    private static Activity profile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GexingxiugaiActivity.class);
        // The "activity" extra names the settings screen as the caller.
        return Host.open(intent.putExtra("activity", "SettingActivity"));
    }

    /** Taps the profile's row and opens the edit screen. */
    private static Activity edit(int row) {
        Activity profile = profile();
        profile.findViewById(row).performClick();
        // The row's click starts the edit screen, and that intent is opened here.
        return Host.open(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void aNewIntroIsKeptOnTheServerAndShownAgain() {
        Activity edit = edit(R.id.intro);
        assertEquals("个人简介", text(edit, R.id.title));
        ((EditText) edit.findViewById(R.id.nameEdit)).setText("宝宝两岁啦");
        edit.findViewById(R.id.save).performClick();
        // Saving sends the intro to the server; only after that does the screen finish and start
        // the profile again.
        assertTrue(Host.waitFor(() -> user().get("intro").getAsString().equals("宝宝两岁啦"), 10000));
        assertTrue(Host.waitFor(edit::isFinishing, 5000));
        // The intent started on finishing opens a profile screen that already shows the new intro.
        assertEquals("宝宝两岁啦", text(Host.open(shadowOf(edit).getNextStartedActivity()), R.id.introContent));
    }

    @Test
    public void theSexChosenInTheDialogIsKeptOnTheServer() {
        Activity edit = edit(R.id.gender);
        // The current sex shows as text before any change.
        assertEquals("女", text(edit, R.id.name));
        edit.findViewById(R.id.sex).performClick();
        // Choosing male in the dialog changes the text at once, before saving; the server then
        // stores sex "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
        assertEquals("男", text(edit, R.id.name));
        edit.findViewById(R.id.save).performClick();
        assertTrue(Host.waitFor(() -> user().get("sex").getAsString().equals("1"), 10000));
        assertTrue(Host.waitFor(edit::isFinishing, 5000));
        // A freshly opened profile shows the stored sex.
        assertEquals("男", text(profile(), R.id.genderContent));
    }

    @Test
    public void theSexSavedUnchangedStaysTheSame() {
        Activity edit = edit(R.id.gender);
        edit.findViewById(R.id.save).performClick();
        // Saving with no change still finishes the screen and leaves the stored sex as it was.
        assertTrue(Host.waitFor(edit::isFinishing, 10000));
        assertEquals("女", text(profile(), R.id.genderContent));
    }

    @Test
    public void aPickedAndCroppedPhotoIsUploadedAsTheAvatar() {
        Activity profile = profile();
        profile.findViewById(R.id.shangchuantouxiang).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity screen = shadowOf(profile);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands back a content URI as if the gallery had answered the pick; the
        // screen then starts the crop.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 150x150 bitmap in its "data" extra.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        screen.receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // The upload is done once the server's img ends in ".jpg". The same path must then reach
        // userImage in userinfo_pref.
        assertTrue(Host.waitFor(() -> user().get("img").getAsString().endsWith(".jpg"), 10000));
        String img = user().get("img").getAsString();
        assertTrue(Host.waitFor(() -> img.equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("userinfo_pref", 0).getString("userImage", "")), 10000));
    }

    @Test
    public void anEmptyUserNameIsRefusedWithTheServersMessage() {
        Activity edit = edit(R.id.userName);
        // The field is prefilled with the current user name.
        assertEquals("小贝妈妈", ((EditText) edit.findViewById(R.id.nameEdit)).getText().toString());
        ((EditText) edit.findViewById(R.id.nameEdit)).setText("");
        edit.findViewById(R.id.save).performClick();
        // The server refuses the empty name and its message shows as a toast; the stored name is
        // unchanged and the screen stays open.
        assertTrue(Host.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("小贝妈妈", user().get("user_name").getAsString());
        assertFalse(edit.isFinishing());
    }
}
