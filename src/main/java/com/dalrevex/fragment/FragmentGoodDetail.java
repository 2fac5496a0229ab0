/*
 * Renders a product's HTML description in a WebView built in code. onCreateView reads the product
 * from the arguments. findViewById then wraps the description in a minimal page with a viewport
 * meta tag, widens every img tag to the full width, loads the page and adds the WebView to the
 * container. onDestroy hides, empties and destroys the WebView.
 */
package com.dalrevex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Product;

/**
 * 商品详情Fragment
 * 
 */
public class FragmentGoodDetail extends Fragment {
	private WebView wvGoodDetail;
	private LinearLayout webViewContainer;
	// 商品信息
	private Product product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_good_detail, container, false);
		product = (Product) getArguments().get("product");
		findViewById(view);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void findViewById(View view) {
		webViewContainer = (LinearLayout) view.findViewById(R.id.webViewContainer);
		// Built from the application context rather than the activity, so the WebView holds no
		// reference to the activity itself.
		wvGoodDetail = new WebView(getActivity().getApplicationContext());

		//要为WebView设置WebSettings的UseWideViewPort属性值true , 这样会让WebView在布局时将页面区域显示在布局中 ;
		//要为WebView设置WebSettings的LoadWithOverviewMode属性值true, 这样加载页面会使页面缩放以填满屏幕宽度, 
		WebSettings settings = wvGoodDetail.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);

		String head = "<!DOCTYPE html>"
				+ "<html>"
				+ "<head>"
				+ "<meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no,target-densitydpi=device-dpi\" />"
				+ "</head>" + "<body>";
		String foot = "</body>" + "</html>";

		// Case-insensitive; group 1 captures "<img" and group 2 captures the rest of the tag up to
		// ">".
		String imageRegex = "(?i)(\\<img)([^\\>]+\\>)";
		// For example, <img src="a.png"> becomes <img style="width:100%;" src="a.png">, which
		// scales each image to the page width.
		String body = product.getGoods_desc().replaceAll(imageRegex, "$1 style=\"width:100%;\"$2");

		// No base URL is given, so relative links in the description have no base to resolve
		// against; the content is decoded as UTF-8.
		wvGoodDetail.loadDataWithBaseURL(null, head + body + foot, "text/html", "utf-8", null);

		// 添加wv到父布局上
		webViewContainer.addView(wvGoodDetail);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wvGoodDetail.setVisibility(View.GONE);
		wvGoodDetail.removeAllViews();
		wvGoodDetail.destroy();
	}

}
