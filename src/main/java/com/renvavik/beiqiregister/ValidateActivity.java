/*
 * Checks a phone number the user types and asks a server whether it is already registered, then
 * either offers registration or opens the login screen. The caller's name arrives as the
 * "activity" extra and is kept in a field. That name sets the title text, the extras passed to
 * login, how login is launched, and where the back button leads. initView must run before
 * setListener, because setListener uses the views that findViewById stores. A tap on login runs
 * loadData, whose server reply reaches DataCallBack.
 */
package com.renvavik.beiqiregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.BeiqiloginActivity;
import com.dalrevex.beiqi.activities.HomeActivity;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.fuli.ResultBean;
import com.dalrevex.beiqi.tools.RuleCheckUtils;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateActivity extends BaseActivity implements
		OnClickListener {

	private EditText etMobileNum;
	private LoaddingDialog loaddingDialog;
	/**
	 * Built with a DataCallBack, so every reply from getData is handled by callBack below.
	 */
	private DataService<ResultBean> dataService;
	private ImageView fanhui;
	private TextView title;
	private TextView login;
	/**
	 * Caller name read from the launching intent; compared by exact string in callBack and
	 * onBackPressed.
	 */
	private String activity;

	@Override
	public void initView() {
		setContentView(R.layout.activity_validatelogin);
		findViewById();
	}

	private void findViewById() {
		fanhui = (ImageView) findViewById(R.id.fanhui);
		title = (TextView) findViewById(R.id.title);
		login = (TextView) findViewById(R.id.login);
		etMobileNum = (EditText) findViewById(R.id.etMobileNum);
		
		dataService = new DataService<ResultBean>(new DataCallBack());
		
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		activity = getIntent().getExtras().getString("activity");
		if(activity!=null && activity.equals("zhuce")){
			title.setText("注册");
			login.setText("注册");
		}
	}
	
	public void loadData() {
		Map<String, String> params = new HashMap<>();
		// A request is sent only when RuleCheckUtils.isRightPhone accepts the number; otherwise
		// the tap does nothing further here.
		final boolean rightPhone = RuleCheckUtils.isRightPhone(etMobileNum,
				etMobileNum.getText().toString());
		if (rightPhone) {
			params.put("mobile_phone", etMobileNum.getText().toString());
			// A fresh dialog is made on each tap and kept in the field so that callBack can hide
			// it when the reply arrives.
			loaddingDialog = new LoaddingDialog(ValidateActivity.this);
			loaddingDialog.show();
			// 查询该手机号是否已注册
			dataService.getData("http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=go_isRegister", aq, params);
		}
	}

	@Override
	public void setListener() {
		login.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.login:
			loadData();
			break;

		default:
			break;
		}

	}

	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject jo) {
			super.callBack(jo);
			// Hidden before parsing, so a malformed reply still clears the spinner.
			loaddingDialog.hide();
			try {
				// A missing "status" key throws a JSONException, which the catch below only
				// prints, so the user sees no dialog or navigation.
				if (jo.getString("status").equals("0")) {
					// 当前没有注册
					Dialog dialog = ValidateActivity.this.getDialogTip();
					dialog.show();

				} else {// 当前注册了

					// For TryUseDetailActivity, ComboActivity, IntegerGoodDetailActivity and
					// GoodDetailActivity, login gets "qianfuli" and is started with request code
					// 0, so a RESULT_OK return closes this screen. "zhuce", "more" and any
					// unmatched name are opened through gotoActivity and pass the caller name
					// under "activity". InshopInfoActivity also passes its name but is started for
					// a result.
					if(activity.equals("TryUseDetailActivity")){
						Bundle bundle = new Bundle();
						bundle.putString("login", "qianfuli");
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						Intent intent = new Intent(ValidateActivity.this, BeiqiloginActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}else if(activity.equals("ComboActivity")){
						Bundle bundle = new Bundle();
						bundle.putString("login", "qianfuli");
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						Intent intent = new Intent(ValidateActivity.this, BeiqiloginActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}else if(activity.equals("zhuce")){
						Bundle bundle = new Bundle();
						bundle.putString("activity", "zhuce");
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						ValidateActivity.this.gotoActivity(
								BeiqiloginActivity.class, false, bundle);
					}else if(activity.equals("IntegerGoodDetailActivity")){
						Bundle bundle = new Bundle();
						bundle.putString("login", "qianfuli");
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						Intent intent = new Intent(ValidateActivity.this, BeiqiloginActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}else if(activity.equals("GoodDetailActivity")){
						Bundle bundle = new Bundle();
						bundle.putString("login", "qianfuli");
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						Intent intent = new Intent(ValidateActivity.this, BeiqiloginActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					
					}else if (activity.equals("more")){
						Bundle bundle = new Bundle();
						bundle.putString("activity", activity);
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						ValidateActivity.this.gotoActivity(
								BeiqiloginActivity.class, false, bundle);
					}else if(activity.equals("InshopInfoActivity")){
						Bundle bundle = new Bundle();
						bundle.putString("activity", activity);
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						 Intent intent = new Intent(ValidateActivity.this, BeiqiloginActivity.class);
						 intent.putExtras(bundle);
						 startActivityForResult(intent, 0);
						
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("activity", activity);
						bundle.putString(
								"phoneNum", etMobileNum.getText()
								.toString());
						ValidateActivity.this.gotoActivity(
								BeiqiloginActivity.class, false, bundle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 获取提示框
	public Dialog getDialogTip() {
		// Builds a dialog with two actions. "Later" only dismisses it. "Register" opens
		// RegisterValidateActivity with the typed number under the key "phonenum", which is
		// lowercase unlike "phoneNum" used for login.
		final Dialog dialog = new Dialog(ValidateActivity.this,
				R.style.dialog);
		View contentView = this.getLayoutInflater().inflate(
				R.layout.dialog_login_tip, null);
		TextView tvLater = (TextView) contentView.findViewById(R.id.tvLater);
		TextView regisger = (TextView) contentView
				.findViewById(R.id.tvRegister);
		tvLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		regisger.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Bundle bundle = new Bundle();
				bundle.putString("phonenum", etMobileNum.getText().toString());
				ValidateActivity.this.gotoActivity(
						RegisterValidateActivity.class, false, bundle);
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentView);
		return dialog;
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the caller name picks what happens next.
		super.onBackPressed();
		// For "zhuce", the user lands on HomeActivity with menu 4, using the true flag of
		// gotoActivity.
		if(activity.equals("zhuce")){
			Bundle bundle = new Bundle();
			bundle.putInt("menu", 4);
			this.gotoActivity(HomeActivity.class, true, bundle);
		}else if(activity.equals("TryUseDetailActivity")){
			 this.finish();
		}else if(activity.equals("ComboActivity")){
			this.finish();
		}else if(activity.equals("zhuce")){
			this.finish();
		}else if(activity.equals("IntegerGoodDetailActivity")){
			this.finish();
		}else if(activity.equals("GoodDetailActivity")){
			this.finish();
		}else if(activity.equals("MengBaoHomeActivity")){
			this.finish();
		}else if(activity.equals("InshopInfoActivity")){
			finish();
		}else{
			// An unmatched caller name, including "more", returns to HomeActivity without a
			// bundle.
			this.gotoActivity(HomeActivity.class, true);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only a RESULT_OK return for request code 0, which is the code every
		 // startActivityForResult call here uses, closes this screen.
		 switch(resultCode)
		 {
		 case Activity.RESULT_OK:
		  switch(requestCode)
		  {
		  case 0:
			  finish();
		   break;
		  default:break;
		  }
		 }

	}

}
