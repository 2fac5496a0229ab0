/*
 * Shows an HTML description, passed in the "description" extra, in a WebView. When that extra is
 * missing or empty, the empty view is shown instead. The "activity" extra names the screen this
 * one came from. Both the back arrow and the back key use it to choose where to go.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

/**
 * 配方乳子界面
 * 
 */
public class MilkChildDetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview;
	private View rootView;
	private String description;
	private ImageView fanhui;
	private LinearLayout emptyView;
	private String flag;

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_mchild_detail, null);
		setContentView(rootView);
		webview = (WebView) rootView.findViewById(R.id.webview);
		WebSettings websetting = webview.getSettings();
		websetting.setSupportZoom(true);
		websetting.setJavaScriptEnabled(false);
		websetting.setBuiltInZoomControls(true);
		fanhui = (ImageView) rootView.findViewById(R.id.fanhui);
		emptyView = (LinearLayout) rootView.findViewById(R.id.emptyView);
		description = getIntent().getStringExtra("description");
		// Only one of emptyView and webview stays visible: the empty view when there is text, the
		// WebView otherwise.
		if (description != null && !description.equals("")) {
			emptyView.setVisibility(View.GONE);
			// 解决图片显示过大
			String regex = "(?i)(\\<img)([^\\>]+\\>)";
			// For example, <img src="a.png"> becomes <img style="width:100%;" src="a.png">.
			String content = description.replaceAll(regex, "$1 style=\"width:100%;\"$2");
			webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} else {
			webview.setVisibility(View.GONE);
		}
		flag = getIntent().getStringExtra("activity");
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// "MilkDetailActivity" leads to GoodDetailActivity here. Any other flag value leaves
			// the arrow without effect.
			if (flag.equals("IntegralDetailActivity")) {
				gotoActivity(IntegralDetailActivity.class, true);
			} else if (flag.equals("MilkDetailActivity")) {
				gotoActivity(GoodDetailActivity.class, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and then the screen named by flag is opened.
		super.onBackPressed();
		if (flag.equals("IntegralDetailActivity")) {
			gotoActivity(IntegralDetailActivity.class, true);
		} else if (flag.equals("MilkDetailActivity")) {
			gotoActivity(GoodDetailActivity.class, true);
		}
	}
}
