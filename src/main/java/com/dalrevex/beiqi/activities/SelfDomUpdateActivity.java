/*
 * Edits one profile field, chosen by the title extra, with the content extra as its current value.
 * setTitle() lays out the screen once: the gender title uses a read-only text set by a picker
 * dialog, and the area, intro and user-name titles use an edit field. Saving calls setTitle(map)
 * to add the field and a status code, adds user_id from the user preference, and posts the map. On
 * a status 1 reply the same field is written to the local BeiqiUsers row and GexingxiugaiActivity
 * opens; otherwise the server's info text is shown.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelfDomUpdateActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView save;
	private TextView title;
	private EditText nameEdit;
	private TextView name;
	private Intent intent;
	private String titleStr;
	private String contentStr;
	private LinearLayout sex;
	private android.app.Dialog dialog;
	private String status;
	/**
	 * Request parameters reused across saves; the title is fixed for this screen, so each save
	 * overwrites the same keys.
	 */
	private HashMap<String, String> map;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.item_selfdomupdate);
		loaddingDialog = new LoaddingDialog(this);
		title = (TextView) findViewById(R.id.title);
		save = (TextView) findViewById(R.id.save);
		name = (TextView) findViewById(R.id.name);
		sex = (LinearLayout) findViewById(R.id.sex);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		intent = getIntent();
		if (intent != null) {
			// setTitle calls equals on titleStr, so this screen needs a title extra.
			titleStr = intent.getStringExtra("title");
			contentStr = intent.getStringExtra("content");
		}
		findViewById(R.id.fanhui).setOnClickListener(this);
		sex.setOnClickListener(this);
		setTitle();
		map = new HashMap<String, String>();
	}

	private void setTitle() {
		if (titleStr.equals("性别")) {
			title.setText(titleStr);
			name.setVisibility(View.VISIBLE);
			nameEdit.setVisibility(View.GONE);
		}
		if (titleStr.equals("地区")) {
			title.setText(titleStr);
			name.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
		}
		if (titleStr.equals("个人简介")) {
			title.setText(titleStr);
			name.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
		}
		if (titleStr.equals("用户名")) {
			title.setText(titleStr);
			name.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.setText(contentStr);
		}
		// The current value always goes into the text view, though only the gender layout shows
		// it.
		name.setText(contentStr);
	}

	/**
	 * Maps the title to the server's status code and field: 2 gender, 3 area, 4 desc, 0 username.
	 * A title that matches none leaves status as it was.
	 */
	private void setTitle(Map<String, String> map) {
		if (titleStr.equals("性别")) {
			title.setText(titleStr);
			status = "2";
			// Gender is sent as 1 when the shown text is 男, and 0 otherwise; picking 女 sends 0.
			if (name.getText().toString().trim().equals("男")) {
				map.put("gender", "1");
			} else {
				map.put("gender", "0");
			}
		}
		if (titleStr.equals("地区")) {
			title.setText(titleStr);
			status = "3";
			map.put("area", nameEdit.getText().toString().trim());
		}
		if (titleStr.equals("个人简介")) {
			status = "4";
			map.put("desc", nameEdit.getText().toString().trim());
			title.setText(titleStr);
		}
		if (titleStr.equals("用户名")) {
			status = "0";
			map.put("username", nameEdit.getText().toString().trim());
			title.setText(titleStr);
		}
	}

	@Override
	public void setListener() {
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			finish();
			break;
		case R.id.sex:
			// The picker opens only on the gender screen.
			if (title.getText().equals("性别")) {
				initSelectSex();
			}
			break;
		case R.id.save:
			// The loader is hidden by submitData's callback.
			loaddingDialog.show();
			try {
				setTitle(map);
				map.put("user_id", getPreferenceString("user"));
				map.put("status", status);
				submitData(map);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	}

	private void submitData(final Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changemyprofile", map, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						loaddingDialog.hide();
						try {
							if (object != null) {
								// The local row is found by the same stored user id that was sent
								// as user_id.
								BeiqiUsers beiqiUsers = (BeiqiUsers) dbUtils
										.findFirst(Selector
												.from(BeiqiUsers.class)
												.where(WhereBuilder.b(
														"user_id",
														"=",
														getPreferenceString("user"))));
								if (object.getString("status").equals("1")) {
									// The status code sent with the request picks which local
									// column is updated.
									if (map.get("status").equals("2")) {
										// The stored sex is set from the value sent in the
										// request, so local and server values match.
										beiqiUsers.setSex(map.get("gender"));
										dbUtils.update(beiqiUsers, "sex");

									} else if (map.get("status").equals("3")) {
										beiqiUsers
												.setArea(nameEdit.getText()
														.toString());
										dbUtils.update(beiqiUsers, "area");

									} else if (map.get("status").equals("4")) {
										beiqiUsers.setIntro(nameEdit.getText()
												.toString());
										dbUtils.update(beiqiUsers, "intro");
									} else if (map.get("status").equals("0")) {
										beiqiUsers.setUser_name(nameEdit
												.getText().toString());
										dbUtils.update(beiqiUsers, "user_name");
										// A new name is also stored in the username preference.
										savePreferenceString(
												"username",
												nameEdit.getText().toString());
									}
									gotoActivity(GexingxiugaiActivity.class,
											true);
								} else {
									T.show(SelfDomUpdateActivity.this,
											object.getString("info"), 0);
								}
							}
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * Shows the gender picker with the current choice checked: 男 checks male, and anything else
	 * checks female. A pick only changes the shown text and closes the dialog; nothing is sent
	 * until save.
	 */
	public void initSelectSex() {
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.sexselect);
		dialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		RadioButton male = (RadioButton) dialog.findViewById(R.id.male);
		RadioButton feamal = (RadioButton) dialog.findViewById(R.id.feamal);
		if (name.getText().toString().equals("男")) {
			male.setChecked(true);
		} else {
			feamal.setChecked(true);
		}
		male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name.setText("男");
				dialog.dismiss();
			}
		});

		feamal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name.setText("女");
				dialog.dismiss();
			}
		});

	}
}
