package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.app.Dialog;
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
import com.google.gson.JsonElement;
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

import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.login;
import static com.dalrevex.beiqi.activities.MengBaoHomeActivityTest.postIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing posts with photos chosen from the phone's gallery, and the points that a post earns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PublishTopicTest {

    /** The phone's media store, as its gallery fills it: pictures inserted with their file path and folder. */
    public static class Gallery extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return cursor;
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        login(server, "1001");
        Host.launch();
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Host.waitFor(() -> "8".equals(app.getSharedPreferences("userinfo_pref", 0).getString("mengbao_publish", "")), 10000));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        File dcim = new File(app.getFilesDir(), "DCIM/Camera");
        dcim.mkdirs();
        for (int i = 1; i <= 4; i++) {
            File png = new File(dcim, "baby" + i + ".png");
            javax.imageio.ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DATA, png.getPath());
            photo.put(MediaStore.Images.Media.BUCKET_ID, "camera");
            photo.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        java.lang.reflect.Field instance = ImageFetcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    private static Activity next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Host.open(intent);
    }

    /** The newest post of the server once it holds one with the title. */
    private JsonObject waitForPost(String title) {
        JsonObject[] found = new JsonObject[1];
        assertTrue(Host.waitFor(() -> {
            for (JsonElement e : server.data().getAsJsonArray("posts")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) found[0] = e.getAsJsonObject();
            }
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    private String points() {
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("payPoints").getAsString();
    }

    private static void write(Activity form, String title) {
        EditText edit = (EditText) form.findViewById(R.id.momtopic_title_edit);
        edit.requestFocus();
        shadowOf(form).setCurrentFocus(edit);
        edit.setText(title);
    }

    @Test
    public void aBabyShowPostWithPhotosFromTheGalleryEarnsItsPoints() {
        MengBaoHomeActivity home = Robolectric.buildActivity(MengBaoHomeActivity.class).setup().get();
        home.findViewById(R.id.topic_publish_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Activity buckets = next(home, ImageBucketChooseActivity.class);
        GridView folders = (GridView) buckets.findViewById(R.id.gridview);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        Activity chooser = next(buckets, ImageChooseActivity.class);
        GridView photos = (GridView) chooser.findViewById(R.id.gridview);
        assertEquals(4, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        chooser.findViewById(R.id.tvDone).performClick();
        MengBaoNewTopicActivity form = (MengBaoNewTopicActivity) next(chooser, MengBaoNewTopicActivity.class);
        GridView grid = (GridView) form.findViewById(R.id.gridview_image);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(form).getNextStartedActivity();
        ImageDelActivity del = (ImageDelActivity) Host.open(view);
        del.findViewById(R.id.tvDelete).performClick();
        shadowOf(form).receiveResult(view, Activity.RESULT_OK, shadowOf(del).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        write(form, "宝宝学走路");
        form.findViewById(R.id.topic_publish_btn).performClick();
        JsonObject post = waitForPost("宝宝学走路");
        assertEquals("1", post.get("type").getAsString());
        assertTrue(post.get("img1").getAsString().endsWith(".png"));
        assertEquals("", post.get("img2").getAsString());
        assertTrue(Host.waitFor(() -> "128".equals(points()), 10000));

        Intent[] back = new Intent[1];
        assertTrue(Host.waitFor(() -> (back[0] = shadowOf(form).getNextStartedActivity()) != null, 10000));
        MengBaoHomeActivity after = (MengBaoHomeActivity) Host.open(back[0]);
        Dialog points = ShadowDialog.getLatestDialog();
        assertEquals("发布成功，获得8积分", ((TextView) points.findViewById(R.id.info)).getText().toString());
        ListView list = (ListView) after.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> postIds(list).indexOf(post.get("id").getAsString()) == 0, 10000));
    }

    @Test
    public void aCirclePostNeedsATitleAndEarnsTheCirclePoints() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MengBaoNewTopicActivity.class);
        intent.putExtra("activity", "PreClassDetailActivity");
        intent.putExtra("cat_id", "3");
        intent.putExtra("cat_name", "孕期交流");
        MengBaoNewTopicActivity form = (MengBaoNewTopicActivity) Host.open(intent);
        form.findViewById(R.id.topic_publish_btn).performClick();
        assertEquals("文章标题不能为空", ShadowToast.getTextOfLatestToast());
        write(form, "孕晚期散步");
        form.findViewById(R.id.topic_publish_btn).performClick();
        JsonObject post = waitForPost("孕晚期散步");
        assertEquals("0", post.get("type").getAsString());
        assertEquals("3", post.get("cat_id").getAsString());
        Intent[] back = new Intent[1];
        assertTrue(Host.waitFor(() -> (back[0] = shadowOf(form).getNextStartedActivity()) != null, 10000));
        PreClassDetailActivity circle = (PreClassDetailActivity) Host.open(back[0]);
        assertEquals("发布成功，获得10积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString());
        ListView list = (ListView) circle.findViewById(R.id.pregclass_detail_xlistview);
        assertTrue(Host.waitFor(() -> postIds(list).indexOf(post.get("id").getAsString()) == 0, 10000));
        assertEquals("130", points());
    }

    @Test
    public void theMothersFormSendsAPhotoPickedInTheAlbum() {
        MotherNewTopicActivity form = Robolectric.buildActivity(MotherNewTopicActivity.class).setup().get();
        form.findViewById(R.id.momtopic_accessory_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_button).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AlbumActivity album = (AlbumActivity) Host.open(pick);
        ((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        album.findViewById(R.id.tvDone).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertEquals(2, ((GridView) form.findViewById(R.id.gridview_image)).getAdapter().getCount());
        write(form, "妈妈说");
        form.findViewById(R.id.topic_publish_btn).performClick();
        JsonObject post = waitForPost("妈妈说");
        assertEquals("0", post.get("type").getAsString());
        assertTrue(post.get("img1").getAsString().endsWith(".png"));
        assertEquals("130", points());
    }

    @Test
    public void theAlbumReopensTheTopicFormWhichSendsThePhotos() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView photos = (GridView) album.findViewById(R.id.gridview);
        for (int i = 0; i < 4; i++) photos.performItemClick(null, i, i);
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        photos.performItemClick(null, 2, 2);
        album.findViewById(R.id.tvDone).performClick();
        MengBaoTopicActivity form = (MengBaoTopicActivity) next(album, MengBaoTopicActivity.class);
        assertEquals(3, ((GridView) form.findViewById(R.id.gridview_image)).getAdapter().getCount());
        write(form, "萌宝照片");
        form.findViewById(R.id.topic_publish_btn).performClick();
        JsonObject post = waitForPost("萌宝照片");
        assertEquals("1", post.get("type").getAsString());
        assertTrue(post.get("img2").getAsString().endsWith(".png"));
        assertEquals("", post.get("img3").getAsString());
        assertEquals("128", points());
    }
}
