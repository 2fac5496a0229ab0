/*
 * Fetches a rule image from the server and shows it full screen. initView inflates the layout,
 * shows the loading dialog and calls getRuls. The asynchronous callback of getRuls hides the
 * dialog and loads the returned image into imageView. setListener makes the back button finish the
 * activity.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRuleActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView back,imageView;
	private LoaddingDialog loaddingTimeoutUtil;
	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_rule);
		loaddingTimeoutUtil = new LoaddingDialog(this);
		back  = (ImageView) findViewById(R.id.fanhui);
		imageView = (ImageView) findViewById(R.id.imageRule);
		loaddingTimeoutUtil.show();
		getRuls();
	}
	/**
	 * Sends the request with no parameters. The reply's "info" path is appended to the shop base
	 * address, and the result is drawn into imageView with R.color.white passed along.
	 */
	public void getRuls(){
		aq.ajax("http://203.0.113.10:81/shop/app/index.php/Admin/Company/get_jifenRuleImg", null, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				// The dialog is hidden only once a parsed reply arrives, before its status is
				// checked.
				if(json!=null){
					loaddingTimeoutUtil.hide();
				try {
					if(json.getString("status").equals("1"))
					ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/"+json.getString("info"), imageView, null, R.color.white);
				} catch (JSONException e) {
					// A missing "status" or "info" key ends up here and leaves imageView
					// unchanged.
					e.printStackTrace();
				}
				}
			}
		});
	}
	@Override
	public void setListener() {
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;

		default:
			break;
		}
	}
}
