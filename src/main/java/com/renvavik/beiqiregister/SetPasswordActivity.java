/*
 * Collects the password on the final registration screen and submits the whole profile gathered by
 * earlier screens. submitData reads the profile fields from the starting intent's extras. It adds
 * the referee text and an MD5 hash of the password, shows a loading dialog, and hands the map to
 * submitData1. submitData1 posts the map and hides the dialog when the reply arrives. A status of
 * 0 keeps the user here with a message; any other status opens BeiqiloginActivity with the phone
 * number.
 */
package com.renvavik.beiqiregister;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.BeiqiloginActivity;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.Md5Utils;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText etPassword;
	private ImageView fanhui;
	private TextView submit;
	private TextView referee;
	/**
	 * A new dialog is created on each submission and hidden in the request callback.
	 */
	private LoaddingDialog loaddingDialog;
	private String img;
	private String sex;
	private String baby_sex;
	private String birthday;
	private String phoneNumber;
	private String province;
	private String city;
	private String district;
	private String user_type;
	@Override
	public void initView() {
		setContentView(R.layout.activity_setpasssword);
		etPassword=(EditText) findViewById(R.id.etPassword);
		submit=(TextView) findViewById(R.id.setPassword);
		fanhui=(ImageView) findViewById(R.id.fanhui);
		// The referee field has no listener; its text is read only at submit time.
		referee = (TextView)findViewById(R.id.referee);
	}
	public void submitData(){
		// The extras are read on every tap, even when the password is empty. The intent must carry
		// img, at least as an empty string, because img.equals is called on it.
		Bundle bundle = getIntent().getExtras();
		img = bundle.getString("img");
		sex = bundle.getString("sex");
		baby_sex = bundle.getString("baby_sex");
		birthday = bundle.getString("birthday");
		phoneNumber = bundle.getString("phoneNumber");
		province = bundle.getString("province");
		city = bundle.getString("city");
		district = bundle.getString("district");
		user_type = bundle.getString("user_type");
		if(etPassword.getText().toString().equals("")){
			T.show(this, "请设置密码", Toast.LENGTH_LONG);
		}else{
			Map<String, Object> params = new HashMap<String,Object>();
			// An empty path means no photo, so the img key is left out of the request.
			if(!img.equals("") && new File(img) != null){
				params.put("img", new File(img));
			}
			params.put("sex", sex);
			params.put("baby_sex", baby_sex);
			params.put("birthday", birthday);
			params.put("phoneNumber", phoneNumber);
			params.put("province", province);
			params.put("city", city);
			params.put("district", district);
			params.put("referee", referee.getText().toString());
			params.put("user_type", user_type);
			// Only the hash returned by Md5Utils.encode is sent, not the typed text.
			params.put("pwd", Md5Utils.encode(etPassword.getText().toString()));
			loaddingDialog = new LoaddingDialog(this);
			loaddingDialog.show();
			submitData1(params);
		}
	}
	
	private void submitData1(Map<String, Object> params){
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/register", params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// The dialog is hidden before the reply is parsed, so it closes on every outcome,
				// including a null reply.
				loaddingDialog.hide();
				try {
					// Only status 0 counts as a rejection; any other value, such as 1 or 2, takes
					// the success branch.
					if(object.getString("status").equals("0")){
						T.show(SetPasswordActivity.this, "昵称已存在", Toast.LENGTH_LONG);
					}else{
						T.show(SetPasswordActivity.this, "注册成功", Toast.LENGTH_LONG);
						Bundle bundle = new Bundle();
				        bundle.putString("phoneNum", phoneNumber);
						bundle.putString("activity", "MaMaQuanActivity");
				        // Passes the registered phone number under phoneNum, plus an activity
				        // marker string, to the login screen.
				        gotoActivity(BeiqiloginActivity.class, true, bundle);
					}
				} catch (Exception e) {
					// A null or malformed reply only prints the stack trace; the dialog is already
					// hidden and the user stays on this screen.
					e.printStackTrace();
				}
				
			}
		});
	}
	

	@Override
	public void setListener() {
		submit.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.setPassword:
			submitData();
			break;
		default:
			break;
		}
	}


}
