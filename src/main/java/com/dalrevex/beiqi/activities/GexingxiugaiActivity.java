/*
 * Lets the signed-in user view their profile and change their avatar. On creation it reads the
 * local database row whose user_id matches the "user" preference and fills the avatar, name,
 * gender, area and intro views. Tapping a profile row opens SelfDomUpdateActivity with that row's
 * label and current value. Tapping the avatar opens a bottom sheet that starts either the camera
 * (request 2) or the gallery (request 1). Both results go through startPhotoZoom to a crop
 * activity (request 3), whose bitmap is saved, compressed and posted by updateImage; on success
 * the returned path is stored in the database and in preferences.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.BitmapUtil;
import com.dalrevex.beiqi.adapter.BottomPop;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.BitmapCompress;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.CircleImageView;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GexingxiugaiActivity extends BaseActivity implements OnClickListener {
	private CircleImageView touxiang;
	private View view;
	private BottomPop bottomView;
	private LinearLayout gender, area, intro, userName, addr;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private String picturePath;
	private TextView addrStr, usernameStr, genderStr, areaStr, introStr, genderContent, areaContent, introContent,
			usernameContent;
	/**
	 * Assigned only in the request-2 (camera) branch, to the same photo.jpg that doPhote asks the
	 * camera to write; it is deleted after the crop upload starts.
	 */
	private File temp;
	private String pic1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gexingxiugai);
		AppManager.getAppManager().addActivity(this);
		touxiang = (CircleImageView) findViewById(R.id.shangchuantouxiang);
		gender = (LinearLayout) findViewById(R.id.gender);
		area = (LinearLayout) findViewById(R.id.area);
		intro = (LinearLayout) findViewById(R.id.intro);
		userName = (LinearLayout) findViewById(R.id.userName);
		addrStr = (TextView) findViewById(R.id.addrStr);
		usernameStr = (TextView) findViewById(R.id.username);
		genderStr = (TextView) findViewById(R.id.genderStr);
		areaStr = (TextView) findViewById(R.id.areaStr);
		introStr = (TextView) findViewById(R.id.introStr);
		genderContent = (TextView) findViewById(R.id.genderContent);
		areaContent = (TextView) findViewById(R.id.areaContent);
		introContent = (TextView) findViewById(R.id.introContent);
		usernameContent = (TextView) findViewById(R.id.usernameContent);

		// Any failure here is swallowed, such as no matching user row leaving u null, so the views
		// keep their layout defaults.
		try {
			BeiqiUsers u = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
					WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
			// A null or empty image path falls back to the bundled photo drawable; otherwise the
			// stored relative path is appended to the server base URL.
			if (null != u.getImg() && !u.getImg().equals("")) {
				ImageLoader.getInstances()
						.displayImage("http://203.0.113.10:81/beiqi/" + u.getImg(), touxiang);
			} else {
				touxiang.setImageResource(R.drawable.photo);
			}
			// The name is taken from preferences, not from the database row read above.
			usernameContent.setText(getPreferenceString("username"));
			// Only "1" shows 男; any other value, including an empty string, shows 女, and a null
			// sex throws into the catch below.
			if (u.getSex().equals("1")) {
				genderContent.setText("男");
			} else {
				genderContent.setText("女");
			}
			// Province, city and district are joined with no separator between them.
			areaContent.setText(u.getProvince() + u.getCity() + u.getDistrict());
			introContent.setText(u.getIntro());
		} catch (Exception e) {
		}

		// A new BottomPop is built on each avatar tap, so the three button fields always refer to
		// the sheet currently shown.
		touxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomView = new BottomPop(GexingxiugaiActivity.this, R.style.BottomViewTheme_Defalut,
						R.layout.zhaopianxuanze);
				view = bottomView.getView();
				btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
				btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
				btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				bottomView.setAnimation(R.style.BottomViewTheme_Defalut);
				bottomView.showBottomView(true);
				btn_take_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The sheet is dismissed only after the camera intent has been fired.
						doPhote(2);// 调用照相机
						bottomView.dismissBottomView();
					}
				});
				btn_pick_photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pickPhoto(1);
						bottomView.dismissBottomView();
					}
				});
				btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						bottomView.dismissBottomView();
					}
				});

			}
		});
		findViewById(R.id.fanhui).setOnClickListener(this);
		gender.setOnClickListener(this);
		area.setOnClickListener(this);
		intro.setOnClickListener(this);
		addrStr.setOnClickListener(this);
		userName.setOnClickListener(this);
	}

	/**
	 * Asks the camera app to write its photo to photo.jpg at the root of external storage; the
	 * request code passed in comes back to onActivityResult. A failure to start, such as no
	 * matching app, is ignored.
	 */
	private void doPhote(int statusCode) {

		try {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "photo.jpg")));
			startActivityForResult(getImageByCamera, statusCode);
		} catch (Exception e) {

		}
	}

	/**
	 * Opens an image picker over external media images; the chosen item's Uri comes back in the
	 * result intent's data.
	 */
	private void pickPhoto(int statusCode) {

		try {

			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, statusCode);

		} catch (Exception e) {

		}

	}

	/**
	 * Only requestCode and a null check on data decide each case; resultCode is not read. Requests
	 * 1 and 2 both feed startPhotoZoom, whose result returns as 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case 2:
			// The photo is read from the path doPhote gave the camera, not from the returned
			// intent.
			temp = new File(Environment.getExternalStorageDirectory() + "/photo.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				try {
					// The crop returns its bitmap inline under "data" because startPhotoZoom sets
					// return-data.
					Bitmap bitmap = data.getExtras().getParcelable("data");
					Map<String, Object> map = new HashMap<String, Object>();
					BeiqiUsers u = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
							WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
					// SavePhoto returns the path it wrote to; getSmallBitmap then gets that same
					// path and File, and that File is sent as the "img" field.
					String str = BitmapUtil.SavePhoto(bitmap);
					File file = new File(str);
					BitmapCompress.getSmallBitmap(str, file);
					// The user id comes from the database row, not directly from preferences.
					map.put("user_id", u.getUser_id());
					map.put("img", file);
					map.put("status", "1");
					updateImage(map);
					// Removes the camera's photo.jpg once the upload request has been started.
					if (temp.exists()) {
						temp.delete();
					}
				} catch (Exception e) {
				}
			}

			break;
		}

	}

	/**
	 * Requests a 1:1 crop scaled to 150 by 150 pixels and returned as a bitmap extra; the result
	 * arrives as request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	/**
	 * All reads go to the private userinfo_pref file and give an empty string for a missing key,
	 * which callers compare against.
	 */
	@Override
	public String getPreferenceString(String str) {
		return getSharedPreferences("userinfo_pref", MODE_PRIVATE).getString(str, "");
	}

	/**
	 * One intent is built up front but started only for the four editable rows; each passes its
	 * trimmed label as "title" and its trimmed displayed value as "content". The address label
	 * goes to MailAddrListActivity instead.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, SelfDomUpdateActivity.class);
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.gender:
			intent.putExtra("title", genderStr.getText().toString().trim());
			intent.putExtra("content", genderContent.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.area:
			intent.putExtra("title", areaStr.getText().toString().trim());
			intent.putExtra("content", areaContent.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.intro:
			intent.putExtra("title", introStr.getText().toString().trim());
			intent.putExtra("content", introContent.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.userName:
			intent.putExtra("title", usernameStr.getText().toString().trim());
			intent.putExtra("content", usernameContent.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.addrStr:
			gotoActivity(MailAddrListActivity.class, true);
			break;
		}

	}

	/**
	 * Posts params, including the image File, with AQuery and parses the reply as JSON. With
	 * status "1", the info field holds the new image path: it is written to the img column and the
	 * userImage preference and loaded into the avatar. Any other status shows a short failure
	 * toast; a null reply or a parse error does nothing.
	 */
	public void updateImage(Map<String, Object> params) {
		String urlStr = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changemyprofile";
		AQuery aq = new AQuery(this);
		aq.ajax(urlStr, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				try {
					if (null != object) {
						if (object.getString("status").equals("1")) {
							BeiqiUsers user = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
									WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
							user.setImg(object.getString("info"));
							dbUtils.update(user, "img");
							savePreferenceString("userImage", user.getImg());
							ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + user.getImg(), touxiang);
							touxiang.setImageBitmap(BitmapFactory.decodeFile(pic1));
						} else {
							T.show(GexingxiugaiActivity.this, "修改失败", Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {

				}

			}
		});

	}

	/**
	 * After the default back handling, it also opens SettingActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		gotoActivity(SettingActivity.class, true);
	}
}
