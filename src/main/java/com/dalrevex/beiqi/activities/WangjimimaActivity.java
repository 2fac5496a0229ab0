/*
 * Password-recovery screen that sends a verification code to the entered phone number and then
 * resets the password. Tapping the code button starts RegisterCodeTimerService, which reports
 * countdown text back through mCodeHandler, and requests a code; the server returns the code
 * itself, which is kept in validateStr. Submit compares the typed code with validateStr, checks
 * that both new-password fields match, and posts the MD5 of the new password. A successful post
 * opens the login screen. One shared map carries "phoneNumber" from the code request into the
 * later submit.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dalrevex.beiqi.tools.Md5Utils;
import com.dalrevex.beiqi.tools.RuleCheckUtils;
import com.dalrevex.beiqi.tools.T;
import com.renvavik.beiqiregister.service.RegisterCodeTimerService;
import com.renvavik.beiqiregister.timer.RegisterCodeTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WangjimimaActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText username; 
	private EditText mobile, validate;
	private TextView btnvalidate; 
	private ImageView submit;  
	/**
	 * Set only by the code-request callback when status is "1"; until then it is null, so any
	 * typed code fails the comparison in onClick.
	 */
	protected String validateStr;
	/**
	 * Created in setListener, not initView, and reused by both requests, so a submit after a code
	 * request also sends "phoneNumber".
	 */
	private HashMap<String, String> map;
	private RuleCheckUtils checkUtils;
	
	private Intent mIntent;  
	private EditText newpassword,newpasswordt;
	
	/**
	 * Registered with RegisterCodeTimerService in initView; END_RUNNING re-enables the code button
	 * that onClick disabled when the request started, and both branches need a non-null msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1001: 计时中，显示剩余时间
			if (msg.what == 1001) {
				btnvalidate.setText(msg.obj.toString());
			} else if (msg.what == RegisterCodeTimer.END_RUNNING) {
				btnvalidate.setEnabled(true);
				btnvalidate.setText(msg.obj.toString());
			}
		}
	};
	@Override
	public void initView() {
		setContentView(R.layout.activity_wangjimima);
		
		username = (EditText) findViewById(R.id.username);
		mobile = (EditText) findViewById(R.id.mobile);  
		validate = (EditText) findViewById(R.id.validate);
		
		btnvalidate = (TextView) findViewById(R.id.btnvalidate); 
		submit = (ImageView) findViewById(R.id.submit);
		      
		findViewById(R.id.fanhui).setOnClickListener(this);
		 newpassword=(EditText) findViewById(R.id.newpassword);
		 newpasswordt=(EditText) findViewById(R.id.newpasswordt); 
		 
		
		// The handler is handed to the service before any startService call, so the first
		// countdown tick already has a receiver.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(this, RegisterCodeTimerService.class);
		
		btnvalidate.setText("获取验证码");
	}

	@Override
	public void setListener() {
		btnvalidate.setOnClickListener(this);
		submit.setOnClickListener(this);
		map = new HashMap<String, String>();
		checkUtils =new  RuleCheckUtils(this); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			finish();
			break; 
		case R.id.submit:
			// The account name sent is the text of the mobile field.
			map.put("username", mobile.getText().toString());
			//验证验证码
			boolean vali=RuleCheckUtils.checkEditTextEmpty(validate,"请输入验证码");
			if (!vali) return;
			if (vali) {
				String str=validate.getText().toString().trim();
				// The trimmed input must equal the code the server returned exactly, for example
				// "4821" typed as " 4821 " passes.
				if (!str.equals(validateStr)) {
					validate.setError("验证码输入错误");
					return;
				}
			}
			
			// Each failing check stops here without posting, and the confirm field is only
			// compared, never sent.
			boolean pwd=RuleCheckUtils.checkEditTextEmpty(newpassword,"密码不能为空");
			if (pwd) {
				boolean pwdequ=RuleCheckUtils.checkTwoPasswordEquals(newpassword, newpasswordt, "密码不一致");
				if (pwdequ) {
					// Only the MD5 of the new password leaves the device.
					map.put("pwd", Md5Utils.encode(newpassword.getText().toString()));
					submitData(map);
				}
			}
			
			break;
		case R.id.btnvalidate:
			String mobileStr = mobile.getText().toString().trim();
			// 验证手机号码
			boolean phone = checkUtils.isRightPhone(mobileStr);
			if (phone){
			map.put("phoneNumber", mobileStr);
			// 开始计时
			startService(mIntent);
			btnvalidate.setText("正在获取验证码...");
			btnvalidate.setEnabled(false);
			obtainValidateCode(map);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   // Stops the countdown service so it does not outlive this screen.
	   stopService(mIntent);
	}
	 
	/**
	 * A null response, such as a network failure, is ignored without any message; otherwise status
	 * "1" opens the login screen tagged with this activity's name, and any other status shows the
	 * server's "info" text.
	 */
	private void submitData(Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/findpwd", map, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							try {
								if (object.getString("status").equals("1")) {
									Bundle bundle = new Bundle();
									bundle.putString("activity", "WangjimimaActivity");
									gotoActivity(BeiqiloginActivity.class,false,
											bundle);
									T.show(WangjimimaActivity.this, "修改成功", 0);
								} else
									T.show(WangjimimaActivity.this, object.getString("info"), 0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 获取验证码
	 * 
	 * @param map
	 */
	private void obtainValidateCode(Map<String, String> map) {
		// On status "1" the "info" field is the code itself; the sent-message text is set only
		// when it is non-empty, any other status shows the daily-limit text, and either way both
		// dialog buttons just hide it.
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getLostpwdYzm", map, JSONObject.class,new AjaxCallback<JSONObject>(){
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
						if (object!=null) {
							final DialogUtil dialogUtil=new DialogUtil(WangjimimaActivity.this);
							if(object.getString("status").equals("1")){
								
								validateStr = object.getString("info");
								if(!validateStr.equals(""))
									dialogUtil.setContent("验证码已发往您的手机，请注意查收");
								
							}else{
								dialogUtil.setContent("今日验证码次数已达上线");
							}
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
						} catch (Exception e) {e.printStackTrace();	}
					}

				});
	}
}
