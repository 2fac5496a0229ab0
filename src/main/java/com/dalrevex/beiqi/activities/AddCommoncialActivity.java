/*
 * Checks a proposed business's name, phone and address on the device, then posts them with the
 * category from the intent and the user's city and district. City and district come from the saved
 * preferences; if either is empty, both come from the values IApplication located. On a failed or
 * rejected send the form stays open with its fields, so the user can correct it and send again.
 */
package com.dalrevex.beiqi.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.tools.URLs;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加商户: the local-services lists open it with their category name ("cat_name") so a user can
 * propose a business for that list. The form goes to the contact address (go_contactUs) with the
 * category, the business's name, phone, address and introduction, the sender and the saved city
 * and district; on success the screen closes and the list, which reloads on resume, is shown again.
 */
public class AddCommoncialActivity extends BaseActivity implements View.OnClickListener {

	private EditText etName, etMobile, etAddress, etIntro;
	private String catName;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_add_commoncial);
		etName = (EditText) findViewById(R.id.etName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etIntro = (EditText) findViewById(R.id.etIntro);
		loaddingDialog = new LoaddingDialog(this);
		// cat_name is optional. When it is missing, an empty category is both shown and sent.
		catName = getIntent().getStringExtra("cat_name");
		if (catName == null) {
			catName = "";
		}
		((TextView) findViewById(R.id.tvCategory)).setText("商户类别：" + catName);
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.tvSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.tvSubmit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String name = etName.getText().toString().trim();
		String mobile = etMobile.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			T.show(this, "请填写商户名称", 0);
			return;
		}
		// Accepts an 11-digit mobile number starting with 1, or a landline of 0 plus a 2–3 digit
		// area code, an optional dash and 7–8 digits. For example, "029-88886666" passes and
		// "12345" fails.
		if (!mobile.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
			T.show(this, "联系电话格式不正确", 0);
			return;
		}
		if (TextUtils.isEmpty(address)) {
			T.show(this, "请填写商户地址", 0);
			return;
		}
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// Both values are replaced together when either preference is empty, so a saved city is
		// never paired with a located district.
		if (city.equals("") || district.equals("")) {
			city = IApplication.cityParent;
			district = IApplication.district;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		params.put("cat_name", catName);
		params.put("shop_name", name);
		params.put("mobile", mobile);
		params.put("address", address);
		// The introduction is optional and not checked.
		params.put("intro", etIntro.getText().toString().trim());
		params.put("city", city == null ? "" : city);
		params.put("district", district == null ? "" : district);
		// The callback hides the dialog whatever the answer.
		loaddingDialog.show();
		aq.ajax(URLs.HOST + URLs.CONTACTUS, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				if (json == null) {
					T.show(AddCommoncialActivity.this, "提交失败，请检查网络", 0);
					return;
				}
				// The server's info message is shown whatever the status; only "1" closes the
				// form.
				T.show(AddCommoncialActivity.this, json.optString("info"), 0);
				if ("1".equals(json.optString("status"))) {
					finish();
				}
			}
		});
	}
}
