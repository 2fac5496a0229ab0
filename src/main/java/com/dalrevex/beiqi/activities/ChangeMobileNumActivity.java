/*
 * Lets the user replace a bound phone number after checking both numbers and a verification code.
 * Clicks arrive in onClick: the code button calls obtainValidateCode, which stores the server's
 * code in validateStr, and the submit button compares the typed code with it before bindPhomeNum
 * posts the change. A Timer posts ticks to mHandler, which relabels the code button on the UI
 * thread, and the shared flag decides whether the timer keeps posting.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.RuleCheckUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChangeMobileNumActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText oldnum;
	private EditText newnum;
	private EditText validatecode;
	private TextView btnvalidate;
	private Timer mTimer;
	/**
	 * Countdown seconds shown on the code button, decremented after each displayed tick.
	 */
	private int timeer = 60;
	/**
	 * Gates the timer task: run() only posts a tick while this is true.
	 */
	private boolean flag = true;
	private HashMap<String, String> map;
	/**
	 * Set by a successful change reply and read when its dialog is confirmed.
	 */
	private boolean state;
	private TextView back_btn;
	/**
	 * Code returned by the server; null until a code request succeeds, so a submit before that
	 * always fails the comparison.
	 */
	protected String validateStr;
	private ImageView reback;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// At zero the button is re-enabled and the timer reference dropped.
				if (timeer == 0) {
					flag = true;
					mTimer = null;
					btnvalidate.setEnabled(true);
					btnvalidate.setText("验证码已发送");
				} else {
					// Example: the first tick shows "60s…", leaves timeer at 59 and sets flag
					// false, which run() checks before posting further ticks.
					flag = false;
					btnvalidate.setText(new StringBuilder(String
							.valueOf(timeer--)).append("s后重新获取验证码").toString());
					btnvalidate.setEnabled(false);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_bindphonenum);
		btnvalidate = (TextView) findViewById(R.id.btnvalidate);
		oldnum = (EditText) findViewById(R.id.oldnum);
		newnum = (EditText) findViewById(R.id.newnum);
		back_btn = (TextView) findViewById(R.id.back_btn);
		reback = (ImageView) this.findViewById(R.id.fanhui);
		validatecode = (EditText) findViewById(R.id.validatecode);
		map = new HashMap<String, String>();
	}

	@Override
	public void setListener() {
		btnvalidate.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		reback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			break;
		case R.id.back_btn:
			// Removes the phoneNumber entry left by a code request so only oldtel and newtel are
			// posted.
			map.clear();
			boolean oldphone = RuleCheckUtils.isRightPhone(oldnum, oldnum
					.getText().toString());
			if (oldphone) {
				boolean newPhone = RuleCheckUtils.isRightPhone(newnum, newnum
						.getText().toString());
				if (newPhone) {
					map.put("oldtel", oldnum.getText().toString().trim());
					map.put("newtel", newnum.getText().toString().trim());
					// Checks run in order: old number, new number, non-empty code, matching code;
					// each failure returns before any request.
					if (!RuleCheckUtils.checkEditTextEmpty(validatecode, "请输入验证码")) return;
					if (!validatecode.getText().toString().trim().equals(validateStr)) {
						validatecode.setError("验证码输入错误");
						return;
					}
					bindPhomeNum(map);
				}
			}
			break;
		case R.id.btnvalidate:
			oldphone = RuleCheckUtils.isRightPhone(oldnum, oldnum.getText()
					.toString());
			if (oldphone) {
				boolean newPhone = RuleCheckUtils.isRightPhone(newnum, newnum
						.getText().toString());
				if (newPhone) {
					// Unlike oldtel, this value is not trimmed.
					map.put("phoneNumber", oldnum.getText().toString());
					mTimer = new Timer();
					obtainValidateCode(map);
					// First tick after one second, then one every second.
					mTimer.schedule(new TimerTask() {
						public void run() {
							if (flag) {
								mHandler.sendEmptyMessage(0);
							}
						}
					}, 1000, 1000);
				}
			}
			break;
		}
	}

	private void bindPhomeNum(Map<String, String> map) {
		// Reset so a failed reply cannot navigate on the strength of an earlier success.
		state = false;
		String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/changeMobile";
		aq.ajax(url, map, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// A reply missing "status" or "info" throws and is caught below, so no
						// dialog appears.
						try {
							if (object != null) {
								final DialogUtil dialogUtil = new DialogUtil(
										ChangeMobileNumActivity.this);
								// Status "1" means success; "info" overwrites validateStr and
								// becomes the dialog text.
								if (object.getString("status").equals("1")) {
									validateStr = object.getString("info");
									dialogUtil.setContent(validateStr);
									state = true;
								} else {
									dialogUtil.setContent("修改失败");
								}
								dialogUtil
										.setDialogClick(new DialogUtil.DialogClick() {
											@Override
											public void query() {
												dialogUtil.hide();
												// Only a confirmed success opens HomeActivity with
												// menu set to 4.
												if (state) {
													Bundle bundle = new Bundle();
													bundle.putInt("menu", 4);
													gotoActivity(
															HomeActivity.class,
															true, bundle);
												}
											}

											@Override
											public void cancel() {
												dialogUtil.hide();
											}
										});
								dialogUtil.show();
							}
						} catch (Exception e) {

						}
					}
				});
	}

	private void obtainValidateCode(Map<String, String> map) {
		String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getVerifyCode";
		aq.ajax(url, map, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (object != null) {
								final DialogUtil dialogUtil = new DialogUtil(
										ChangeMobileNumActivity.this);
								if (object.getString("status").equals("1")) {
									validateStr = object.getString("info");
									// An empty "info" leaves the dialog with no content set.
									if (!validateStr.equals("")) {
										dialogUtil.setContent("验证码已发往您的手机");
									}
								} else {
									dialogUtil.setContent("发送失败请重试");
								}
								dialogUtil
										.setDialogClick(new DialogUtil.DialogClick() {
											@Override
											public void query() {
												dialogUtil.hide();
											}

											@Override
											public void cancel() {
												dialogUtil.hide();
											}
										});
								dialogUtil.show();
							}
						} catch (Exception e) {

						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so handleMessage does not touch views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

}
