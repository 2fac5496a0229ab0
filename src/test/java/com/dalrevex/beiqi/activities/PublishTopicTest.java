/*
 * Tests posting with gallery photos and the points each post earns, against a ReplacementServer.
 * setUp logs in user 1001, launches the app, waits for the publish points to reach preferences,
 * and registers Gallery under MediaStore.AUTHORITY holding four small PNG files. Each test fills a
 * form by a different path, then calls publish. publish waits for a new post in the server data,
 * and the test checks the post's fields, the points dialog and payPoints. Picture screens are
 * chained through MomCircleTest.started, and results between activities are passed by hand with
 * receiveResult.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.extra.multiplechoice.AlbumActivity;
import com.dalrevex.beiqi.activities.extra.multiplechoice.ImageDelActivity;
import com.dalrevex.beiqi.tools.ImageFetcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.MomCircleTest.rows;
import static com.dalrevex.beiqi.activities.MomCircleTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing posts with photos chosen from the phone's gallery, and the points that a post earns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PublishTopicTest {

    /** The phone's media store, as its gallery fills it: pictures inserted with their file path and folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Rows are kept in insertion order, and each row's _ID matches its position plus one.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the external images URI returns rows; any other URI gets an empty cursor with
            // the requested columns. Selection and sort order are ignored.
            for (int r = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && r < rows.size(); r++) {
                Object[] values = new Object[columns.length];
                // A column a row lacks comes back as null.
                for (int i = 0; i < columns.length; i++) values[i] = rows.get(r).get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Ids follow the insertion count, so the four inserts in setUp get ids 1 to 4, and the
            // returned Uri ends in that same id.
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        Host.login(server, "1001");
        // After the app launches, the test waits until "mengbao_publish" in preferences is "8",
        // the points a baby post earns below.
        Host.launch();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Host.waitFor(() -> "8".equals(app.getSharedPreferences("userinfo_pref", 0).getString("mengbao_publish", "")), 10000));
        // The provider has to be registered before the inserts so that they reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        for (int i = 1; i <= 4; i++) {
            File png = new File(app.getFilesDir(), "baby" + i + ".png");
            // Each 8x8 RGB image is written as a real PNG file, so the DATA paths exist when the
            // screens load them.
            javax.imageio.ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DATA, png.getPath());
            // All four photos share one bucket, so the bucket grid's position 0 holds all four.
            photo.put(MediaStore.Images.Media.BUCKET_ID, "camera");
            photo.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        // ImageFetcher's static instance is cleared so that the next use creates a new one instead
        // of reusing the earlier one.
        java.lang.reflect.Field instance = ImageFetcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static Activity next(Activity from, Class<?> expected) {
        // Opens the first started intent of the expected class, found through
        // MomCircleTest.started.
        return Host.open(started(from, expected));
    }

    private static GridView grid(Activity screen, int id) {
        return (GridView) screen.findViewById(id);
    }

    private String points() {
        // payPoints of the first user in the server data, user 1001.
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("payPoints").getAsString();
    }

    /** Writes the title where the user's focus is, taps 发表, and returns the post once the server holds it. */
    private JsonObject publish(Activity form, String title) {
        EditText edit = (EditText) form.findViewById(R.id.momtopic_title_edit);
        edit.requestFocus();
        // Focus is set both on the view and in the shadow activity so that the form sees this
        // field as the current focus.
        shadowOf(form).setCurrentFocus(edit);
        edit.setText(title);
        form.findViewById(R.id.topic_publish_btn).performClick();
        JsonArray posts = server.data().getAsJsonArray("posts");
        // The count is read right after the tap, and the new post is expected at index before, the
        // end of the array.
        int before = posts.size();
        assertTrue(Host.waitFor(() -> posts.size() > before, 15000));
        JsonObject post = posts.get(before).getAsJsonObject();
        assertEquals(title, post.get("title").getAsString());
        return post;
    }

    private static String shownPoints() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString();
    }

    @Test
    public void aBabyShowPostWithPhotosFromTheGalleryEarnsItsPoints() {
        MengBaoHomeActivity home = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        home.findViewById(R.id.topic_publish_btn).performClick();
        // The publish button opens a popup window; its photo item starts the bucket chooser.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Activity buckets = next(home, ImageBucketChooseActivity.class);
        grid(buckets, R.id.gridview).performItemClick(null, 0, 0);
        Activity chooser = next(buckets, ImageChooseActivity.class);
        GridView photos = grid(chooser, R.id.gridview);
        assertEquals(4, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        chooser.findViewById(R.id.tvDone).performClick();
        Activity form = next(chooser, MengBaoNewTopicActivity.class);
        GridView chosen = grid(form, R.id.gridview_image);
        // The chosen grid holds one more cell than the photos picked: 3 after two picks here, 2
        // after one is deleted below.
        assertEquals(3, chosen.getAdapter().getCount());

        chosen.performItemClick(null, 0, 0);
        Intent view = shadowOf(form).getNextStartedActivity();
        ImageDelActivity del = (ImageDelActivity) Host.open(view);
        del.findViewById(R.id.tvDelete).performClick();
        // Robolectric does not pass the result between these activities itself, so the delete
        // screen's result intent is handed to the form directly.
        shadowOf(form).receiveResult(view, Activity.RESULT_OK, shadowOf(del).getResultIntent());
        assertEquals(2, chosen.getAdapter().getCount());

        JsonObject post = publish(form, "宝宝学走路");
        assertEquals("1", post.get("type").getAsString());
        // The uploaded image keeps the PNG extension of the gallery file.
        assertTrue(post.get("img1").getAsString().endsWith(".png"));
        Activity after = next(form, MengBaoHomeActivity.class);
        assertEquals("发布成功，获得8积分", shownPoints());
        // 128 is user 1001's 120 points plus the 8 a baby post earns.
        assertEquals("128", points());
        ListView list = (ListView) after.findViewById(R.id.listView);
        // The new post must come first in the home list once it reloads.
        assertTrue(Host.waitFor(() -> rows(list).indexOf(post.get("id").getAsString()) == 0, 10000));
    }

    @Test
    public void aCirclePostNeedsATitleAndEarnsTheCirclePoints() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MengBaoNewTopicActivity.class);
        intent.putExtra("activity", "PreClassDetailActivity");
        intent.putExtra("cat_id", "3");
        Activity form = Host.open(intent.putExtra("cat_name", "孕期交流"));
        form.findViewById(R.id.topic_publish_btn).performClick();
        // Publishing without a title only shows this toast and sends nothing, so publish below
        // still sees the post count rise by one.
        assertEquals("文章标题不能为空", ShadowToast.getTextOfLatestToast());
        JsonObject post = publish(form, "孕晚期散步");
        assertEquals("0", post.get("type").getAsString());
        assertEquals("3", post.get("cat_id").getAsString());
        Activity circle = next(form, PreClassDetailActivity.class);
        assertEquals("发布成功，获得10积分", shownPoints());
        // 130 is user 1001's 120 points plus the 10 a circle post earns.
        assertEquals("130", points());
        ListView list = (ListView) circle.findViewById(R.id.pregclass_detail_xlistview);
        assertTrue(Host.waitFor(() -> rows(list).indexOf(post.get("id").getAsString()) == 0, 10000));
    }

    @Test
    public void theMothersFormSendsAPhotoPickedInTheAlbum() {
        MotherNewTopicActivity form = Robolectric.buildActivity(MotherNewTopicActivity.class).setup().get();
        form.findViewById(R.id.momtopic_accessory_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_button).performClick();
        // The dialog's cancel button starts the album for a result.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AlbumActivity album = (AlbumActivity) Host.open(pick);
        // Picks the third photo in the album.
        grid(album, R.id.gridview).performItemClick(null, 2, 2);
        album.findViewById(R.id.tvDone).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        JsonObject post = publish(form, "妈妈说");
        assertEquals("0", post.get("type").getAsString());
        assertTrue(post.get("img1").getAsString().endsWith(".png"));
        assertEquals("130", points());
    }

    @Test
    public void theAlbumReopensTheTopicFormWhichSendsThePhotos() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView photos = grid(album, R.id.gridview);
        // Four taps select positions 0 to 2, and the fourth is refused with the toast about the
        // three-photo limit.
        for (int i = 0; i < 4; i++) photos.performItemClick(null, i, i);
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        // Tapping position 2 again unselects it, leaving two photos, so img2 is filled and img3 is
        // empty.
        photos.performItemClick(null, 2, 2);
        album.findViewById(R.id.tvDone).performClick();
        Activity form = next(album, MengBaoTopicActivity.class);
        JsonObject post = publish(form, "萌宝照片");
        assertEquals("1", post.get("type").getAsString());
        assertTrue(post.get("img2").getAsString().endsWith(".png"));
        assertEquals("", post.get("img3").getAsString());
        // Publishing from this form also adds 8 points: 120 + 8 = 128.
        assertEquals("128", points());
    }
}
