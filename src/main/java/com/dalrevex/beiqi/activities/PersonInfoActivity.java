/*
 * Displays a read-only profile for the user whose id arrives in the launching intent's "user_id"
 * extra. initView binds the views and immediately calls loadData, which shows a loading dialog and
 * posts the id to the profile endpoint. DataCallBack hides the dialog and fills the fields from
 * the reply. The only handled tap is the back view.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	private LoaddingDialog loaddingDialog;
	private CircleImageView touxiang;
	private TextView userName, sex, babbySex, babbyAge, address, intro,
			argumentCount;
	private ImageView fanhui;

	private DataService<String> dataService;

	@Override
	public void initView() {
		setContentView(R.layout.activity_psersoninfo);
		findViewById();
		// The intent must carry extras with "user_id"; PersonCenterActivity supplies them when the
		// avatar is tapped.
		String userId=getIntent().getExtras().getString("user_id");
		loadData(userId);
	}

	/**
	 * Creates a new DataService and callback on each call, after showing the dialog that the
	 * callback hides.
	 */
	private void loadData(String id) {
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		dataService = new DataService<String>(new DataCallBack());
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", id);
		dataService.getData("http://203.0.113.10:81/shop/app/index.php/Admin/system/getPersonalInfos", aq,
				params);

	}

	/**
	 * Overloads Activity's findViewById(int) with a no-argument helper; it must run after
	 * setContentView or every lookup returns null.
	 */
	private void findViewById() {
		fanhui = (ImageView) findViewById(R.id.fanhui);
		userName = (TextView) findViewById(R.id.userName);
		touxiang = (CircleImageView) findViewById(R.id.touxiang);
		sex = (TextView) findViewById(R.id.sex);
		babbySex = (TextView) findViewById(R.id.babbySex);
		babbyAge = (TextView) findViewById(R.id.babbyAge);
		address = (TextView) findViewById(R.id.address);
		intro = (TextView) findViewById(R.id.intro);
		argumentCount = (TextView) findViewById(R.id.argumentCount);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}

	}

	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject object) {
			super.callBack(object);
			// The dialog is hidden before the status check, so it also goes away on non-"1"
			// replies.
			loaddingDialog.hide();
			try {
				if (object.getString("status").equals("1")) {
					JSONObject jsonObject = object.getJSONObject("info");
					Gson gson = new Gson();
					BeiqiUsers users = gson.fromJson(
							jsonObject.getString("user_info"), BeiqiUsers.class);
					// A slash is inserted only when the image path lacks one, so "img/a.jpg" and
					// "/img/a.jpg" both resolve to the same address under the shop root.
					ImageLoader.getInstance().displayImage(
							"http://203.0.113.10:81/shop"
									+ (users.getImg() != null && !users.getImg().startsWith("/") ? "/" : "")
									+ users.getImg(), touxiang);
					userName.setText(users.getUser_name());
					// "1" shows 男 and any other code, e.g. "0" or "2", shows 女; a null code
					// throws, and the catch skips the remaining fields.
					if (users.getBaby_sex().equals("1")) {
						babbySex.setText("男");
					} else {
						babbySex.setText("女");
					}
					if (users.getSex().equals("1")) {
						sex.setText("男");
					} else {
						sex.setText("女");
					}
					babbyAge.setText(users.getBirthday());
					// The three region names are joined with fixed suffixes, e.g. province A, city
					// B and district C give A省B市C.
					address.setText(users.getProvince() + "省" + users.getCity()
							+ "市" + users.getDistrict());
					intro.setText(users.getIntro());
					// The count gets a unit suffix, e.g. "5" becomes "5条".
					argumentCount.setText(jsonObject.getString("topic_count")
							+ "条");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
