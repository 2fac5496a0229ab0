/*
 * Shows service terms from a bundled HTML file in a WebView, with a back button that closes the
 * screen.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class FuwutiaokuanActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView fanhui;
	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_fuwutiaokuan);
		webView = (WebView) findViewById(R.id.webView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		// Loads the page from the app's assets, so no network is needed.
		webView.loadUrl("file:///android_asset/fuwu.html");
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// Unlike the list screens, back finishes this activity instead of starting a new one.
			finish();
			break;
		default:
			break;
		}
	}
}
