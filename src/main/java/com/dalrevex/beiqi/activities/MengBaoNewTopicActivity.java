package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.extra.multiplechoice.ImageDelActivity;
import com.dalrevex.beiqi.adapter.multiplechoice.GridImageAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.ImageItem;
import com.dalrevex.beiqi.tools.BitmapCompress;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.tools.URLs;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发新话题: the post form of the circles. MengBaoHomeActivity opens it with a camera photo ("item")
 * and PreClassDetailActivity with the circle ("cat_id", "cat_name"); both name themselves under
 * "activity" and close, so leaving the form reopens them. The photo picker
 * (ImageBucketChooseActivity, then ImageChooseActivity) reopens the form with the picked photos
 * under "image_list" and "pubsort"; as every return is a new instance, the photos, the circle and
 * the caller live in static fields until the form is left or the post is sent.
 * <p>
 * A post goes to publishMomArticle as a multipart form: username, user_id, title, content, type
 * ("0" with cat_id for a circle's post, "1" for the baby circle) and the photos img1..img6, those
 * over 50000 bytes first compressed by BitmapCompress.
 */
public class MengBaoNewTopicActivity extends BaseActivity implements View.OnClickListener {

	private static final int MAX_IMAGES = 6;
	private static final String ADD_ITEM = "camera_default";
	private static final int DELETE_IMAGE = 1004;

	/**
	 * Shared by every instance; only clearForm resets them.
	 */
	private static final ArrayList<String> photos = new ArrayList<String>();
	private static String from = "";
	private static String catId = "";
	private static String catName = "";

	private EditText titleEdit, contentEdit;
	private GridView gridView;
	private final ArrayList<String> dataList = new ArrayList<String>();
	private GridImageAdapter gridImageAdapter;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_mengbao_new_topic);
		titleEdit = (EditText) findViewById(R.id.momtopic_title_edit);
		contentEdit = (EditText) findViewById(R.id.momtopic_content_edit);
		gridView = (GridView) findViewById(R.id.gridview_image);
		loaddingDialog = new LoaddingDialog(this);
		readExtras(getIntent().getExtras());
		((TextView) findViewById(R.id.tvTitle)).setText(
				TextUtils.isEmpty(catName) ? "发新话题" : "发表到" + catName);
		gridImageAdapter = new GridImageAdapter(this, dataList, aq);
		gridView.setAdapter(gridImageAdapter);
		showPhotos();
	}

	@SuppressWarnings("unchecked")
	private void readExtras(Bundle extras) {
		// A start from the picker keeps the form; any other start clears it first, so a new form
		// never inherits photos or a circle from an earlier one.
		boolean fromPicker = extras != null
				&& (extras.getBoolean("pubsort") || extras.getBoolean("picking"));
		if (!fromPicker) {
			clearForm();
		}
		if (extras == null) {
			return;
		}
		// Empty extras keep the earlier values, so a return from the picker without "cat_id" keeps
		// the circle.
		if (!TextUtils.isEmpty(extras.getString("activity"))) {
			from = extras.getString("activity");
		}
		if (!TextUtils.isEmpty(extras.getString("cat_id"))) {
			catId = extras.getString("cat_id");
		}
		if (!TextUtils.isEmpty(extras.getString("cat_name"))) {
			catName = extras.getString("cat_name");
		}
		ImageItem item = (ImageItem) extras.getSerializable("item");
		if (item != null) {
			addPhoto(item.sourcePath);
		}
		List<ImageItem> picked = (List<ImageItem>) extras.getSerializable("image_list");
		if (picked != null) {
			for (ImageItem imageItem : picked) {
				addPhoto(imageItem.sourcePath);
			}
		}
	}

	private static void addPhoto(String path) {
		// Empty paths, duplicates and anything past six are dropped. For example, with 5 photos
		// and 3 picked, only the first picked one is added.
		if (!TextUtils.isEmpty(path) && !photos.contains(path) && photos.size() < MAX_IMAGES) {
			photos.add(path);
		}
	}

	private static void clearForm() {
		photos.clear();
		from = "";
		catId = "";
		catName = "";
	}

	/** The grid shows the photos and, while there is room, the add cell last. */
	private void showPhotos() {
		dataList.clear();
		dataList.addAll(photos);
		// The add cell shows only while there is room: 6 photos show no add cell, 4 show it at
		// index 4.
		if (dataList.size() < MAX_IMAGES) {
			dataList.add(ADD_ITEM);
		}
		gridImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.topic_publish_btn).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Photos come first in dataList, so a photo's grid position equals its index in
				// photos, which onActivityResult relies on.
				if (ADD_ITEM.equals(dataList.get(position))) {
					pickPhotos();
				} else {
					Intent intent = new Intent(MengBaoNewTopicActivity.this, ImageDelActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("path", dataList.get(position));
					startActivityForResult(intent, DELETE_IMAGE);
				}
			}
		});
	}

	/** The picker comes back by starting this screen anew, so this one closes. */
	private void pickPhotos() {
		Intent intent = new Intent(this, ImageBucketChooseActivity.class);
		intent.putExtra("activity", from);
		intent.putExtra("picking", true);
		// Room left for the picker: 2 photos give 4.
		intent.putExtra("can_add_image_size", MAX_IMAGES - photos.size());
		startActivity(intent);
		// This instance closes, so the form lives on only in the static fields.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DELETE_IMAGE && resultCode == RESULT_OK && data != null) {
			int position = data.getIntExtra("position", -1);
			// A missing position (-1) or one out of range removes nothing, but the grid is still
			// redrawn.
			if (position >= 0 && position < photos.size()) {
				photos.remove(position);
			}
			showPhotos();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.topic_publish_btn:
			publish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToCaller(false);
	}

	private void publish() {
		String title = titleEdit.getText().toString().trim();
		// Only the title is required; the content may be empty.
		if (TextUtils.isEmpty(title)) {
			T.show(this, "文章标题不能为空", 0);
			return;
		}
		// "游客" is sent when the user has no local row or the lookup fails.
		String userName = "游客";
		try {
			BeiqiUsers user = dbUtils.findFirst(Selector.from(BeiqiUsers.class)
					.where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
			if (user != null) {
				userName = user.getUser_name();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("user_id", getPreferenceString("user"));
		params.put("title", title);
		params.put("content", contentEdit.getText().toString());
		// No circle means the baby circle, type "1", sent without cat_id.
		if (TextUtils.isEmpty(catId)) {
			params.put("type", "1");
		} else {
			params.put("type", "0");
			params.put("cat_id", catId);
		}
		// Field numbers follow the photo index, so a missing file leaves a gap. For example, if
		// the second photo is gone, img1 and img3 are sent.
		for (int i = 0; i < photos.size(); i++) {
			File file = uploadFile(photos.get(i), i);
			if (file != null) {
				params.put("img" + (i + 1), file);
			}
		}
		loaddingDialog.show();
		aq.ajax(URLs.HOST + URLs.MOMCIRCLEPUBLISH, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				if (json == null) {
					T.show(MengBaoNewTopicActivity.this, "发表失败，请检查网络", 0);
					return;
				}
				T.show(MengBaoNewTopicActivity.this, json.optString("info"), 0);
				if ("1".equals(json.optString("status"))) {
					backToCaller(true);
				}
			}
		});
	}

	/** The photo itself when small, else a compressed copy in the cache folder; null if missing. */
	private File uploadFile(String path, int index) {
		File source = new File(path);
		if (!source.exists()) {
			return null;
		}
		// Files under 50000 bytes are sent as they are.
		if (source.length() < 50000L) {
			return source;
		}
		try {
			// One cache file per index, reused and overwritten by every post.
			File small = new File(getCacheDir(), "topic_upload" + index + ".jpg");
			if (!small.exists()) {
				small.createNewFile();
			}
			BitmapCompress.getSmallBitmap(path, small);
			// An empty result after compressing falls back to the original photo.
			return small.length() > 0 ? small : source;
		} catch (Exception e) {
			e.printStackTrace();
			return source;
		}
	}

	/**
	 * Ends the form and reopens the screen it was started from, which closed itself; after a post,
	 * with the points it earned under "integral", so that screen shows them.
	 */
	private void backToCaller(boolean published) {
		// Read before clearForm empties it.
		String caller = from;
		Bundle bundle = new Bundle();
		if (published) {
			// The preference key depends on catId, so the points are read before clearForm.
			bundle.putString("integral", getPreferenceString(TextUtils.isEmpty(catId) ? "mengbao_publish" : "mom_publish"));
		}
		Class<?> target = MengBaoHomeActivity.class;
		// Any other caller, including none, goes back to MengBaoHomeActivity.
		if ("PreClassDetailActivity".equals(caller)) {
			target = PreClassDetailActivity.class;
			bundle.putString("cat_id", catId);
			bundle.putString("cat_name", catName);
		}
		// Cleared before leaving, so the next form starts empty.
		clearForm();
		gotoActivity(target, true, bundle);
	}
}
