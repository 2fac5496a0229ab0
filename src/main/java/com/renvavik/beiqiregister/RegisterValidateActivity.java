/*
 * Runs the phone-verification step of registration. A tap on the request button posts the phone
 * number to the server, which replies with a status and a code. On success the code is saved to
 * preferences and RegisterCodeTimerService is started, and that service's messages reach
 * mCodeHandler to show a countdown and re-enable the button. Confirming compares the typed code
 * with the saved one and opens MyInfoActivity with the phone number. The service is stopped when
 * the activity is destroyed.
 */
package com.renvavik.beiqiregister;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.renvavik.beiqiregister.service.RegisterCodeTimerService;
import com.renvavik.beiqiregister.timer.RegisterCodeTimer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RegisterValidateActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvAlertValidate;
	private TextView etMobileNum;
	private TextView tvConfirm;
	private TextView validatecodeTip;
	private ImageView fanhui;
    /**
     * Holds the last code returned by the server; the confirmation check reads the preference copy
     * rather than this field.
     */
    private String validateCod = "";
    private Intent mIntent;
    private String phoneNum;

	@Override
	public void initView() {
		setContentView(R.layout.activity_validate_phonenum);
		// The manager is declared with the notification fields further down; it is set here, and
		// showNotify needs it before it can post.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		tvAlertValidate = (TextView) findViewById(R.id.tvAlertValidate);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		validatecodeTip = (TextView)findViewById(R.id.validatecodeTip);
		fanhui = (ImageView)findViewById(R.id.fanhui);
		etMobileNum = (TextView) findViewById(R.id.etMobileNum);
		// The handler is registered before the service can ever be started, so its countdown
		// messages reach this activity.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, RegisterCodeTimerService.class);
		validatecodeTip.setText("请点击获取验证码：");
		initData();
	}

	private void initData() {
		// The caller must pass the number under the lowercase key phonenum; a missing extras
		// bundle would throw here.
		phoneNum = getIntent().getExtras().getString("phonenum");

	}
	//获取验证码
	private void getValidate(Map<String,String> param){
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getVerifyCode", param, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				try {
					// A failed request leaves object null, so getString throws and the catch block
					// shows the same failure text as a non-1 status.
					if(object.getString("status").equals("1")){
						validatecodeTip.setText(String.format(getResources()
								.getString(R.string.string_validatecode_tip),
								phoneNum));
						validateCod = object.getString("info");
						// The code is persisted so the check in onClick compares against the
						// stored value.
						savePreferenceString("validateCode", validateCod);
						// The timer starts only after a successful reply, and the button stays
						// disabled until the timer signals END_RUNNING.
						startService(mIntent);
					}else{
						tvAlertValidate.setText("验证码获取失败");
						// The button is re-enabled here so the user can retry at once, since no
						// timer was started.
						tvAlertValidate.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tvAlertValidate.setText("验证码获取失败");
					tvAlertValidate.setEnabled(true);
				}
				
			}
		});
	}

	@Override
	public void setListener() {
		tvConfirm.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		tvAlertValidate.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The typed code is cleared whenever the screen leaves the foreground, so it must be
		// entered again on return.
		etMobileNum.setText("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopped here so the countdown does not keep running for a screen whose handler it
		// updates.
		stopService(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvAlertValidate:
			Map<String,String> param = new HashMap<String, String>();
			param.put("phoneNumber", phoneNum);
			// The button is disabled while the request is in flight so it cannot be sent twice.
			// Every callback path either re-enables it or starts the timer, which later does.
			tvAlertValidate.setText("正在获取验证码...");
			tvAlertValidate.setEnabled(false);
			getValidate(param);
			break;
		case R.id.tvConfirm:
			if(etMobileNum.getText().toString().equals("")){
				T.show(this, "请输入验证码", Toast.LENGTH_SHORT);
			}else{
				// The typed text is compared with the preference saved in the request callback.
				if(etMobileNum.getText().toString().equals(getPreferenceString("validateCode"))){
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", phoneNum);
					gotoActivity(MyInfoActivity.class, false, bundle);
				}else{
					T.show(this, "验证码有误", Toast.LENGTH_SHORT);
					return;
				}
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1001 carries each countdown tick's text. END_RUNNING carries the final text
			// and frees the button. Any other code is ignored.
			if (msg.what == 1001) {
				tvAlertValidate.setText(msg.obj.toString());
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				tvAlertValidate.setEnabled(true);
				tvAlertValidate.setText(msg.obj.toString());
			}
		}
	};
	
	
	/******************************start notification*****************************/
	private NotificationManager mNotificationManager;
	private int validatecode;
	private NotificationCompat.Builder mBuilder;
	@SuppressLint("InlinedApi")
	private void initNotify() {
		mBuilder = new NotificationCompat.Builder(this);
		Random random = new Random();
		// nextInt(1000) yields 0 to 999 and is shown as plain text, so 7 appears as "7" rather
		// than "007".
		validatecode = random.nextInt(1000);
		mBuilder.setContentTitle("验证码")
				.setContentText(validatecode+"")
				.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
				.setTicker("验证码").setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);
	}

	public void showNotify() {
		// With the fixed id 1, each new post replaces the previous notification. initNotify must
		// have built mBuilder first, or this call throws.
		mNotificationManager.notify(1, mBuilder.build());
	}

	public PendingIntent getDefalutIntent(int flags) {
		// Wraps an empty Intent with request code 1; the flags argument is passed straight through
		// to PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	}
	

}
