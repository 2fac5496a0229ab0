/*
 * Login screen that checks the typed name and password and sends them with the password as an MD5
 * digest, then routes the user on according to where they came from. initView reads the "activity"
 * extra into flag. Depending on it, the screen may fill the username field from "phoneNum" and
 * show the back view. The same flag then picks where the back view, the back key and a successful
 * login lead, and bundle keeps the received extras for some of those routes. On a status "1"
 * reply, login saves the user's fields to preferences and dbUtils and sets the push alias to the
 * user id before navigating. setListener uses views found in initView, so it must run after it.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.db.SignService;
import com.dalrevex.beiqi.tools.BuildRequest;
import com.dalrevex.beiqi.tools.Md5Utils;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class BeiqiloginActivity extends BaseActivity implements View.OnClickListener {
	private EditText username;
	private EditText pwd;
	private ImageView login;
	// 返回
	private ImageView fanhui;
	// 判断是从哪里来
	private String flag;
	/**
	 * Intent extras kept from initView, or null when none were sent; onBackPressed forwards them
	 * to InshopInfoActivity and the login callback forwards them to GoodDetailActivity.
	 */
	private Bundle bundle;
	// 加载栏
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_beiqilogin);
		username = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.pwd);
		login = (ImageView) findViewById(R.id.login);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		findViewById(R.id.kuaisuzhuce).setOnClickListener(this);
		findViewById(R.id.wangjimima).setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		// getExtras() returns null when the Intent carries no extras, hence the null checks that
		// follow.
		bundle = getIntent().getExtras();
		// Only the "activity" extra sets flag; without it flag stays null, and every flag test in
		// onClick, onBackPressed and the login callback falls to its last case.
		if (bundle != null && bundle.getString("activity") != null) {
			flag = bundle.getString("activity");
			// Example: "IntegralDetailActivity" shows the back view but leaves the name empty,
			// while "BeiqiloginActivity" fills the name and leaves the back view as the layout
			// sets it; "GoodDetailActivity" matches no case here, although the login callback
			// handles it.
			if (flag != null && flag.equals("IntegralDetailActivity")) {
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("PreClassDetailActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("MengBaoHomeActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("InshopInfoActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("InShopDescriptActivity")) {
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("PreArticleDetailActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("ShopCartActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("MaMaQuanActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("ValidateActivity")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("BeiqiloginActivity")) {
				username.setText(bundle.getString("phoneNum"));
			} else if (flag != null && flag.equals("zhuce")) {
				username.setText(bundle.getString("phoneNum"));
				fanhui.setVisibility(View.VISIBLE);
			} else if (flag != null && flag.equals("WangjimimaActivity")) {
				fanhui.setVisibility(View.VISIBLE);
			}
		} else if (bundle != null && bundle.getString("login") != null) {
			fanhui.setVisibility(View.VISIBLE);
			username.setText(bundle.getString("phoneNum"));
		} else if (bundle != null && "qianfuli".equals(bundle.getString("login"))) {
			fanhui.setVisibility(View.VISIBLE);
			username.setText(bundle.getString("phoneNum"));
		} else {
			// With no extras the back view is hidden.
			fanhui.setVisibility(View.GONE);
		}

	}

	@Override
	public void setListener() {
		login.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Four flags reopen their source screen through gotoActivity with true; every other flag,
		// including null, just finishes.
		case R.id.fanhui:
			if (flag != null && flag.equals("IntegralDetailActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				gotoActivity(IntegralDetailActivity.class, true);
			} else if (flag != null && flag.equals("PreClassDetailActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				gotoActivity(PreClassDetailActivity.class, true);
			} else if (flag != null && flag.equals("MengBaoHomeActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				gotoActivity(MengBaoHomeActivity.class, true);
			} else if (flag != null && flag.equals("InShopDescriptActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				gotoActivity(InShopDescriptActivity.class, true);
			} else if (flag != null && flag.equals("PreArticleDetailActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				finish();
			} else if (flag != null && flag.equals("WangjimimaActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				finish();
			} else if (flag != null && flag.equals("InshopInfoActivity")) {
				fanhui.setVisibility(View.VISIBLE);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.login:
			// The checks use the raw text, so a name made only of spaces passes.
			if (TextUtils.isEmpty(username.getText().toString())) {
				T.show(BeiqiloginActivity.this, "用户名不能为空", 0);
			} else if (TextUtils.isEmpty(pwd.getText().toString())) {
				T.show(BeiqiloginActivity.this, "密码不能为空", 0);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				// Both values are stored before the request, so they stay saved even if login
				// fails; on success "username" is overwritten with the server's user_name.
				savePreferenceString("username", username.getText().toString());
				savePreferenceString("pwd", Md5Utils.encode(pwd.getText().toString()));
				map.put("username", username.getText().toString());
				map.put("pwd", Md5Utils.encode(pwd.getText().toString()));
				// A new dialog is made on each tap; the request callback hides it.
				loaddingDialog = new LoaddingDialog(BeiqiloginActivity.this);
				loaddingDialog.show();
				login(map);
			}

			break;
		// 快速注册
		case R.id.kuaisuzhuce:
			// This local Bundle shadows the field, so the extras this screen received are not
			// passed on to ValidateActivity.
			Bundle bundle = new Bundle();
			bundle.putString("activity", "zhuce");
			gotoActivity(ValidateActivity.class, true, bundle);
			break;
		// 忘记密码
		case R.id.wangjimima:
			gotoActivity(WangjimimaActivity.class, false);
			break;
		default:
			break;
		}

	}

	// 监听返回键
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called here, so for a null flag or one not listed the back
		// key does nothing.
		if (flag != null && flag.equals("IntegralDetailActivity")) {
			fanhui.setVisibility(View.VISIBLE);
			gotoActivity(IntegralDetailActivity.class, true);
		} else if (flag != null && flag.equals("PreClassDetailActivity")) {
			fanhui.setVisibility(View.VISIBLE);
			gotoActivity(PreClassDetailActivity.class, true);
		} else if (flag != null && flag.equals("InshopInfoActivity")) {
			fanhui.setVisibility(View.VISIBLE);
			// Only this case forwards the received extras, so InshopInfoActivity gets back values
			// such as phoneNum.
			gotoActivity(InshopInfoActivity.class, false, bundle);
		} else if (flag != null && flag.equals("MengBaoHomeActivity")) {
			fanhui.setVisibility(View.VISIBLE);
			gotoActivity(MengBaoHomeActivity.class, true);
		} else if (flag != null && flag.equals("InShopDescriptActivity")) {
			fanhui.setVisibility(View.VISIBLE);
			gotoActivity(InShopDescriptActivity.class, true);
		} else if (flag != null && flag.equals("ShopCartActivity")) {
			fanhui.setVisibility(View.VISIBLE);
			Bundle bundle = new Bundle();
			bundle.putInt("menu", 2);
			gotoActivity(HomeActivity.class, true, bundle);
		} else if (flag != null && flag.equals("WangjimimaActivity")) {
			finish();
		}
	};

	/*
	 * 登陆
	 */
	private void login(Map<String, String> map) {
		// The base ends in '?' so that BuildRequest can append the map entries to it.
		String url = "http://203.0.113.10:81/shop/app/index.php/Admin/system/login?";
		url = BuildRequest.buildRequest(map, url);
		aq.ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				try {
					// The dialog is hidden first, so it closes for every reply; a null json shows
					// nothing more.
					loaddingDialog.hide();
					if (json != null) {
						// Any status other than "1" shows the server's "info" text; a missing key
						// makes getString throw, which ends in the catch.
						if (json.getString("status").equals("1")) {
							Gson gson = new Gson();
							BeiqiUsers info = gson.fromJson(json.getString("info"), BeiqiUsers.class);
							SignService signService = new SignService(BeiqiloginActivity.this);
							signService.deleteSignInfo();

							// "phone" keeps the name as typed, while "username" takes the server's
							// user_name.
							savePreferenceString("phone", username.getText().toString());
							savePreferenceString("user", info.getUser_id());
							savePreferenceString("username", info.getUser_name());
							savePreferenceString("userImage", info.getImg());
							savePreferenceString("userDescuser", info.getIntro());
							savePreferenceString("babbyBirthday", info.getBirthday());

							dbUtils.save(info);

							// 这里设置极光推送用户名
							JPushInterface.setAlias(getApplicationContext(), info.getUser_id(), null);
							/*
							 * 登陆成功后 跳入不同的活动界面
							 */
							if (flag != null && flag.equals("BeiqiloginActivity")) {
								// The cases are tested in this order, and the "mengbao" and
								// "login" extras are read only when flag matched none of the
								// earlier names; for example, a null flag with login "qianfuli"
								// returns RESULT_OK, and no matching extras opens HomeActivity
								// with menu 4.
								gotoActivity(IntegerShopActivity.class, true);
							} else if (flag != null && flag.equals("ValidateActivity")) {
								gotoActivity(MaMaQuanActivity.class, true);
							} else if (flag != null && flag.equals("IntegralDetailActivity")) {
								gotoActivity(IntegerGoodDetailActivity.class, true);
							} else if (flag != null && flag.equals("InshopInfoActivity")) {
								// InshopInfoActivity gets only RESULT_OK back, with no data
								// Intent.
								setResult(RESULT_OK);
								finish();
							} else if (flag != null && flag.equals("MengBaoHomeActivity")) {
								gotoActivity(MengBaoHomeActivity.class, true);
							} else if (flag != null && flag.equals("InShopDescriptActivity")) {
								gotoActivity(InShopDescriptActivity.class, true);
							} else if (flag != null && flag.equals("PreArticleDetailActivity")) {
								finish();
							} else if (flag != null && flag.equals("ShopCartActivity")) {
								Bundle bundle = new Bundle();
								bundle.putInt("menu", 2);
								gotoActivity(HomeActivity.class, false, bundle);
							} else if (getIntent().getExtras() != null && getIntent().getExtras().getString("mengbao") != null
									&& getIntent().getExtras().getString("mengbao").equals("mengbao")) {
								// 萌宝界面返回
								Intent intent = new Intent();
								// A caller that sent "mengbao" receives the image, name and intro
								// in the result Intent.
								intent.putExtra("userImage", info.getImg());
								intent.putExtra("userName", info.getUser_name());
								intent.putExtra("userDesc", info.getIntro());
								setResult(RESULT_OK, intent);
								finish();
							} else if (flag != null && flag.equals("GoodDetailActivity")) {
								// Passes the field bundle, so GoodDetailActivity gets back the
								// extras this screen was started with.
								gotoActivity(GoodDetailActivity.class, true, bundle);
							} else if (getIntent().getExtras() != null && getIntent().getExtras().getString("login") != null
									&& getIntent().getExtras().getString("login").equals("qianfuli")) {
								setResult(RESULT_OK);
								finish();
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("menu", 4);
								gotoActivity(HomeActivity.class, true, bundle);
							}
						} else {
							T.show(BeiqiloginActivity.this, json.getString("info"), 0);
						}

					}
				} catch (Exception e) {
					// Catches any failure in the block, such as missing JSON keys or a Gson parse
					// error.
					T.show(BeiqiloginActivity.this, "登陆失败，请重新登陆", 0);
				}

			};
		});

	}

}
