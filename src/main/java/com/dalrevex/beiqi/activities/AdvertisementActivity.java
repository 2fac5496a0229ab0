package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalrevex.beiqi.R;

/**
 * 广告详情: the home page banner opens this with the banner's "content". It is the same screen as
 * MoreDetailWeb, which renders the HTML it gets under "detail"; a content that is a web address
 * is opened as that page instead.
 */
public class AdvertisementActivity extends MoreDetailWeb {

	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		content = getIntent().getStringExtra("content");
		if (content == null) {
			content = "";
		}
		// Set before super.onCreate, which builds the page from "detail"; a missing content became
		// empty above, so the trim below never meets null.
		getIntent().putExtra("detail", content);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		// Trimmed so that spaces around a web address do not stop it from being loaded as a page.
		String address = content.trim();
		if (address.startsWith("http://") || address.startsWith("https://")) {
			((WebView) findViewById(R.id.webView)).loadUrl(address);
		}
	}
}
