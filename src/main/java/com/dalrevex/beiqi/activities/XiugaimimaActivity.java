/*
 * Change-password screen that checks the old, new and confirm fields, then sends MD5 hashes of the
 * old and new passwords. The username comes from the local BeiqiUsers row matching the stored user
 * id: its mobile phone, or its user name when that is null. The result arrives in a dialog, and
 * the state flag carries success from the request callback to the dialog's confirm button.
 * Confirming after success saves the new hash in preferences and opens HomeActivity on menu 4.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.Md5Utils;
import com.dalrevex.beiqi.tools.RuleCheckUtils;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiugaimimaActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText oldpwd, newpwd, querypwd;// 输入框
	private ImageView reback;
	private TextView done;
	/**
	 * Reset to false by each updatePwd call and set true only on status "1"; read when the dialog
	 * is confirmed.
	 */
	private boolean state;// 密码是否修改成功
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_xiugaimima);
		loaddingDialog=new LoaddingDialog(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		reback=(ImageView) findViewById(R.id.fanhui);
		done=(TextView) findViewById(R.id.done);
		oldpwd=(EditText) findViewById(R.id.oldpwd);
		newpwd=(EditText) findViewById(R.id.newpwd);
		querypwd=(EditText) findViewById(R.id.querypwd);
	}

	@Override
	public void setListener() {
		oldpwd.setOnClickListener(this);
		reback.setOnClickListener(this); 
		done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			finish(); 
			break;
		case R.id.done:
			try {
				boolean oldpwdflag=RuleCheckUtils.checkEditTextEmpty(oldpwd,"请输入旧密码");
				if(oldpwdflag){
					boolean newpwdflag=RuleCheckUtils.checkEditTextEmpty(newpwd,"请输入新密码");
					if(newpwdflag){
						// Checks run in order, and any failure stops before a request is sent.
						boolean equels=RuleCheckUtils.checkTwoPasswordEquals(querypwd, newpwd,"密码不一致");
						if (equels) {
							// When no row matches, user is null, the next access throws, and the
							// catch below ends the click with nothing sent.
							BeiqiUsers user = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id","=", getPreferenceString("user"))));
							Map<String, String> map = new HashMap<String, String>();
							// Both passwords are trimmed before hashing, so surrounding spaces are
							// not part of them.
							map.put("oldpwd", Md5Utils.encode(oldpwd.getText().toString().trim()));
							map.put("newpwd", Md5Utils.encode(newpwd.getText().toString().trim()));
							if (user.getMobile_phone() == null) {
								map.put("username", user.getUser_name());
							} else {
								map.put("username", user.getMobile_phone());
							}
							// Shown before the request and hidden first thing in the callback,
							// even when the response is null.
							loaddingDialog.show();
							updatePwd(map);
						}
					}
				}					
			} catch (Exception e) {
                       e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	
	/**
	 * 修改密码
	 */
	private void updatePwd(Map<String, String> map) {
		state = false;
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changepwd", map, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						loaddingDialog.hide();
						try {
							if (object != null) {
								final DialogUtil dialogUtil = new DialogUtil(XiugaimimaActivity.this);
								if (object.getString("status").equals("1")) {
									// On success the dialog text is the server's "info" message.
									dialogUtil.setContent(object
											.getString("info"));
									state = true;
								} else {
									dialogUtil.setContent("修改失败");
								}
								dialogUtil
										.setDialogClick(new DialogUtil.DialogClick() {
											@Override
											public void query() {
												dialogUtil.hide();
												if (state) {
													// The saved hash is recomputed from the new-password
													// field at the moment of confirmation.
													savePreferenceString("pwd",
															Md5Utils.encode(newpwd.getText().toString().trim()));
													Bundle bundle = new Bundle();
													bundle.putInt("menu", 4);
													gotoActivity(
															HomeActivity.class,
															true, bundle);
												}
											}

											@Override
											public void cancel() {
												// Cancel only closes the dialog, so even after
												// success nothing is saved and the screen stays.
												dialogUtil.hide();

											}
										});
								dialogUtil.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
}
