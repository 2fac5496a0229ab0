/*
 * Shows one notice in full. initView sets up a WebView with zoom on and JavaScript off, then shows
 * the loading dialog. When the intent carries an id, it asks MessageDetailService for that notice.
 * The single-object callback fills in the header image, title, time range and HTML body. Back
 * returns to MessageActivity with the same bundle this screen was opened with.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Message;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.MessageDetailService;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知详情
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView fanhui;
	private ImageView img_pic;
	private TextView tv_zhuti;
	private TextView tv_shijian;
	private WebView tv_zhengwen;
	/**
	 * Kept so onBackPressed can pass it on. It holds the shop_id that MessageActivity needs to
	 * reload its list.
	 */
	private Bundle bundle;
	private String id;

	private LoaddingDialog loaddingTimeoutUtil;

	private Map<String, String> params;
	private String head = "<html><head><link type=\"text/css\" rel=\"stylesheet\" media=\"screen\" href=\"form3.css\"/><meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/></head><body>";
	private String end = "</body></html>";

	@Override
	public void initView() {
		setContentView(R.layout.activity_messagedetail);
		params = new HashMap<String, String>();
		img_pic = (ImageView) findViewById(R.id.img_pic);
		tv_zhuti = (TextView) findViewById(R.id.tv_zhuti);
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);
		tv_zhengwen = (WebView) findViewById(R.id.tv_zhengwen);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		WebSettings websetting = tv_zhengwen.getSettings();
		websetting.setSupportZoom(true);
		websetting.setJavaScriptEnabled(false);// 设置是否支持JS
		websetting.setBuiltInZoomControls(true);

		loaddingTimeoutUtil = new LoaddingDialog(this);
		loaddingTimeoutUtil.show();

		bundle = getIntent().getExtras();
		// No request is sent without an id.
		if (bundle.getString("id") != null) {
			id = bundle.getString("id");
			params.put("id", id);
			loadMessageDetail(params);

		}
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	public void loadMessageDetail(Map<String, String> params) {
		MessageDetailService messageDetailService = new MessageDetailService(new DataPaseCallBack<Message>() {

			@Override
			public void netError() {
				loaddingTimeoutUtil.hide();
			}

			@Override
			public void empty() {
				loaddingTimeoutUtil.hide();
			}

			@Override
			public void callback(Message object) {
				loaddingTimeoutUtil.hide();
				// getImg() is treated as a path relative to the server's base directory, so it is
				// appended to that base address.
				ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + object.getImg(), img_pic);
				// Matches "<img" in any letter case, followed by the rest of the tag up to ">".
				// For example, <img src="a.png"> becomes <img style="width:100%;" src="a.png">, so
				// each image fits the WebView width. A bare <img> does not match, because at least
				// one character must come before ">".
				String regex = "(?i)(\\<img)([^\\>]+\\>)";
				String content = object.getContent().replaceAll(regex, "$1 style=\"width:100%;\"$2");
				tv_zhengwen.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				tv_zhuti.setText(object.getTitle());
				// Displayed as "start 至 end".
				tv_shijian.setText(object.getStart_time() + " 至 " + object.getEnd_time());
			}

			@Override
			public void callback(List<Message> list) {

			}
		});
		messageDetailService.getSingleShopBeans("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_shopMsgDetailById", aq, params);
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

	@Override
	public void onBackPressed() {
		gotoActivity(MessageActivity.class, true, bundle);
	}
}
