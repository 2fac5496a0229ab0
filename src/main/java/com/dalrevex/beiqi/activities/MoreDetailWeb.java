/*
 * Renders the HTML description passed under "detail" in a zoomable WebView fitted to the screen
 * width, with a back arrow.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class MoreDetailWeb extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView fanhui;
	private String detailStr;

	@Override
	public void initView() {
		setContentView(R.layout.activity_detailweb);
		getBundle();
		findViewById();
	}

	public void getBundle() {
		detailStr = getIntent().getExtras().getString("detail");
	}

	private void findViewById() {
		webView = (WebView) findViewById(R.id.webView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// Matches each "<img" tag case-insensitively and puts a full-width style after the tag
		// name, e.g. <img src="a.png"> becomes <img style="width:100%;" src="a.png">, so images
		// fit the wide-viewport page.
		String regex = "(?i)(\\<img)([^\\>]+\\>)";
		String html = detailStr.replaceAll(regex, "$1 style=\"width:100%;\"$2");
		String webHTML = "<!DOCTYPE html><html><div style=\"margin:0px auto;text-align:center\"><body>" + html + "</div></body></html>";
		// With a null base URL, relative links inside the description have no base to resolve
		// against.
		webView.loadDataWithBaseURL(null, webHTML, "text/html", "utf-8", null);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
