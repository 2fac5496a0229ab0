/*
 * Shows one fixed remote page in a WebView with zoom controls and pinch zoom turned off; the back
 * arrow finishes the screen.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class XieYIActivity extends BaseActivity implements View.OnClickListener {
	private ImageView fanhui;
	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_xieyi);
		findViewById();

	}

	/**
	 * A no-argument overload used only to bind views; it calls the platform findViewById(int).
	 */
	private void findViewById() {
		fanhui = (ImageView) findViewById(R.id.fanhui);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);// 不显示缩放控件
		settings.setSupportZoom(false);// 不可缩放
		// Loaded here, after initView has bound webView.
		webView.loadUrl("http://203.0.113.10:81/beiqi/app/admin/mobile/welfareNotice");
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}

}
