/*
 * Registration screen that gathers a name, a phone code, a password typed twice and a region, then
 * posts them to the register endpoint. Asking for a code checks the phone and posts it. The code
 * in the reply's "info" is kept in validateStr, and a Timer ticks once a second into mHandler,
 * which counts timeer down on the button. SelectAreaDialog reports province, city and district
 * through the three callbacks. The register click runs nested checks in a fixed order, and the
 * shared map still holds the phoneNumber from the code request when submitData sends it.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.Md5Utils;
import com.dalrevex.beiqi.tools.RuleCheckUtils;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.SelectAreaDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class BeiqiregisterActivity extends BaseActivity implements View.OnClickListener, DialogUtil.DialogClick, SelectAreaDialog.QueryCallBack {
	private TextView time;
	private EditText username;
	private EditText validate;
	private EditText mobile;
	private ImageView regisger;
	/**
	 * Empty until a code reply with status "1" arrives, and the typed code must equal it to
	 * register.
	 */
	private String validateStr = "";
	private TextView btnvalidate;
	private EditText password;
	/**
	 * Created in setListener and shared by both requests, so a key put for the code request is
	 * still present at registration.
	 */
	private HashMap<String, String> map;
	private RuleCheckUtils checkUtils;
	private EditText etEdit;
	//配置行政区域
	private TextView user_addr;
	/**
	 * These stay null until SelectAreaDialog calls back.
	 */
	private String province;
	private String city;
	private String district;

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		password = (EditText) findViewById(R.id.password);
		time = (TextView) findViewById(R.id.time);
		mobile = (EditText) findViewById(R.id.mobile);
		validate = (EditText) findViewById(R.id.validate);
		btnvalidate = (TextView) findViewById(R.id.btnvalidate);
		username = (EditText) findViewById(R.id.username);
		regisger = (ImageView) findViewById(R.id.regisger);
		user_addr = (TextView) findViewById(R.id.user_addr);
		etEdit = (EditText) findViewById(R.id.etEdit);
		findViewById(R.id.fanhui).setOnClickListener(this);
	}

	@Override
	public void setListener() {
		btnvalidate.setOnClickListener(this);
		regisger.setOnClickListener(this);
		user_addr.setOnClickListener(this);
		map = new HashMap<>();
		checkUtils = new RuleCheckUtils(BeiqiregisterActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fanhui:
				super.onBackPressed();
				break;
			case R.id.btnvalidate://获取验证码
				mTimer = new Timer();
				String mobileStr = mobile.getText().toString().trim();
				if (checkUtils.isRightPhone(mobileStr)) {
					map.put("phoneNumber", mobileStr);
					obtainValidateCode(map);
					// The stored number later ties registration to the phone the code was
					// requested for.
					savePreferenceString("mobile", mobile.getText().toString());
					//启动定时器
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer thread, so it only posts message 0 and leaves the
							// view changes to mHandler.
							if (flag) {
								mHandler.sendEmptyMessage(0);
							}
						}
					}, 1000, 1000);
				}
				break;
			case R.id.user_addr:
				// The dialog reports back through getProvoince, getCityString and
				// getCounturyString on this activity.
				SelectAreaDialog dialog = new SelectAreaDialog(this, this);
				Dialog build = dialog.build();
				build.show();
				break;
			case R.id.regisger://注册
				if (username.getText().toString() != null && !username.getText().toString().equals("")) {
					if (validate.getText().toString() != null && !validate.getText().toString().equals("")) {
						//手机号码
						checkUtils.isRightPhone(mobile.getText().toString());
						// Example: a code requested for number A, then the field changed to B,
						// stops here with a prompt to enter the number the code was sent to.
						if (getPreferenceString("mobile").equals(mobile.getText().toString())) {
							//是否输入验证码
							map.put("phoneNumber", mobile.getText().toString().trim());
							if (validateStr.equals(validate.getText().toString().trim())) {
								//密码不能为空
								boolean flag = RuleCheckUtils.checkEditTextEmpty(password, "密码不能为空");
								if (flag) {
									if (password.getText().toString().equals(etEdit.getText().toString())) {
										// The placeholder text counts as no address chosen.
										if (!TextUtils.isEmpty(user_addr.getText().toString()) && !user_addr.getText().toString().equals("请选择地址")) {
											map.put("username", username.getText().toString().trim());
											// As at login, the server receives the MD5 digest of
											// the trimmed password.
											map.put("pwd", Md5Utils.encode(password.getText().toString().trim()));
											map.put("province", province);
											map.put("city", city);
											map.put("district", district);
											submitData(map);
										} else {
											T.show(this, "请选择注册地址", 0);
										}
									} else {
										T.show(this, "两次输入密码不一致", 0);
									}
								}

							} else {
								T.show(this, "验证码输入错误", 0);
							}
						} else {
							T.show(this, "请输入获取验证码的手机号", 0);
						}
					} else {
						T.show(this, "验证码不能为空", 0);
					}
				} else {
					T.show(this, "用户名不能为空", 0);
				}

				break;

			default:
				break;
		}

	}

	/*
	 * 提交用户注册的数据
	 */
	private void submitData(Map<String, String> map) {
		String url = "http://203.0.113.10:81/shop/app/index.php/Admin/system/register";
		aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					if (json != null) {
						if (json.getString("status").equals("1")) {
							// The point message appears only when the "user_register" preference
							// is non-empty; either way the user is sent to the login screen.
							if (!getPreferenceString("user_register").equals("")) {
								T.show(BeiqiregisterActivity.this, "恭喜您注册成为示例商城用户，获得" + getPreferenceString("user_register") + "个积分", 0);
							}

							gotoActivity(BeiqiloginActivity.class, true);
						} else {
							T.show(BeiqiregisterActivity.this, json.getString("info"), 0);
						}

					}
				} catch (Exception e) {

				}

			};
		});
	}

	/*
	 * 请求验证码
	 */
	private void obtainValidateCode(Map<String, String> map) {
		String url = "http://203.0.113.10:81/shop/app/index.php/Admin/system/getVerifyCode";
		aq.ajax(url, map, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					if (json != null) {
						final DialogUtil dialogUtil = new DialogUtil(BeiqiregisterActivity.this);
						if (json.getString("status").equals("1")) {
							// The code arrives in the reply's "info"; the dialog text is set only
							// when it is non-empty.
							validateStr = json.getString("info");
							System.out.println("验证码已发往您的手机");
							if (!validateStr.equals("")) {
								dialogUtil.setContent("验证码已发往您的手机");

							}

						} else {

							dialogUtil.setContent("发送失败请重试");
						}
						// Both buttons just hide the dialog.
						dialogUtil.setDialogClick(new DialogUtil.DialogClick() {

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

			};
		});
	}

	/**
	 * Kept only for the DialogUtil.DialogClick interface; the code dialog uses its own handler.
	 */
	@Override
	public void query() {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Gates the timer ticks; once it is false, ticks stop posting messages.
	 */
	private boolean flag = true;
	private Timer mTimer;
	/**
	 * Seconds left in the countdown, starting at 60.
	 */
	private int timeer = 60;

	/**
	 * 获取验证码倒计时
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Example: the first tick shows "60s", and the tick that shows "1s" leaves
					// timeer at 0. The next tick re-enables the button and clears flag, which
					// stops further messages.
					if (timeer == 0) {
						flag = false;
						mTimer = null;
						//重置控件
						btnvalidate.setEnabled(true);
						btnvalidate.setText("验证码已发送");
					} else {
						btnvalidate.setText(String.valueOf(timeer--) + "s");
						btnvalidate.setEnabled(false);

					}
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown messages so that none reach views after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 地址回调
	 */
	@Override
	public void getProvoince(String provoice) {
		province = provoice;
	}

	@Override
	public void getCityString(String city) {
		this.city = city;
	}

	@Override
	public void getCounturyString(String countury) {
		district = countury;
		//设置地址
		user_addr.setText(province + city + district);
	}

	/**
	 * 广播接收者
	 */
	class MyBroast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Logs a fixed message on each broadcast.
			Log.i("info", "hello");
		}
	}

}
