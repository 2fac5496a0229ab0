/*
 * Shows one article. It reads article_id from the "articleBundle" extra, posts it to the
 * article-detail endpoint, and takes the title and HTML body from the first entry of the returned
 * "info" list. A worker thread turns that HTML into styled text, downloading each image and
 * scaling it to a width of 480. It then passes the text back through a MyHandler message with what
 * 257, and the handler hides the progress bar and fills the text view. onClick handles the share
 * and back icons, and back goes to HomeActivity when the bundle carries a "type".
 */
package com.dalrevex.beiqi.activities;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ArticleDetailBean;
import com.dalrevex.beiqi.tools.ShareConfig;
import com.dalrevex.beiqi.tools.T;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HtmlImageActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv;
	private ProgressBar bar;

	/**
	 * Holds the activity only through a WeakReference, so a message still in the queue does not by
	 * itself keep a finished activity reachable.
	 */
	private static class MyHandler extends Handler {
		// 1.弱引用
		WeakReference<HtmlImageActivity> mActivity;

		public MyHandler(HtmlImageActivity activity) {
			// 3.创建Activity弱引用
			mActivity = new WeakReference<HtmlImageActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			HtmlImageActivity theActivity = mActivity.get();
			// 257 is the code the worker in updateData sets; any other message goes only to the
			// default handling.
			if (msg.what == 257) {
				// 隐藏进度条
				theActivity.bar.setVisibility(View.GONE); // 7.利用弱引用Activity来进行相关业务处理
				// 为TV设置Html文本
				theActivity.tv.setText((CharSequence) msg.obj);
			}
			super.handleMessage(msg);
		};
	}

	// 一个有Html标记的字符串
	private String htmlString;

	private ImageView fanhui, share;
	private TextView tvTitle;

	private String articleId;// 以Post的方式传递参数,得到article_id的具体内容。
	private HashMap<String, String> articleIdMap;
	private List<ArticleDetailBean> articleList;
	private View rootView;

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_html_convert,
				null);
		setContentView(rootView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tv = (TextView) findViewById(R.id.html_textView);
		tvTitle = (TextView) findViewById(R.id.title);
		bar = (ProgressBar) findViewById(R.id.html_progressbar);
		share = (ImageView) findViewById(R.id.share);
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Each setMovementMethod call replaces the previous one, so after both lines
		// LinkMovementMethod is the one in effect, letting link spans in the article respond to
		// taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		initData();
	}

	private void initData() {
		// Needs extras with an "articleBundle" bundle; without them this throws
		// NullPointerException before any request is made.
		articleId = getIntent().getExtras().getBundle("articleBundle")
				.getString("article_id");
		articleIdMap = new HashMap<String, String>();
		articleIdMap.put("article_id", articleId);
		loadData();
	}

	/***
	 * To get the detail of the article by sending the article_id to the
	 * specified URL.
	 */
	private void loadData() {
		// articleIdMap is sent as the request parameters and the reply is read as a JSONObject; a
		// null object (failed request) is ignored and the progress bar is never shown.
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/article/article_detail",
				articleIdMap, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							try {

								// A status of "0" shows "info" as a toast; any other status treats
								// "info" as a JSON array of ArticleDetailBean.
								if (object.getString("status").equals("0")) {
									T.show(HtmlImageActivity.this,
											object.getString("info"),
											Toast.LENGTH_SHORT);

								} else {
									articleList = new Gson()
											.fromJson(
													object.getString("info"),
													new TypeToken<List<ArticleDetailBean>>() {
													}.getType());
									// Only the first entry is used; an empty list throws
									// IndexOutOfBoundsException, which the catch below prints,
									// leaving the title and body unset.
									htmlString = articleList.get(0).getContent();
									String title=articleList.get(0).getTitle();
									tvTitle.setText(title);
									updateData();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
				});
	}

	private void updateData() {
		// The handler is bound to the Looper of the thread that calls updateData, so handleMessage
		// runs there rather than on the worker.
		final MyHandler myHandler = new MyHandler(this);
		// 显示进度条
		bar.setVisibility(View.VISIBLE);
		// 5.创建一个新线程来进行转换的工作
		Thread t = new Thread(new Runnable() {
			// 8.创建消息对象
			Message msg = Message.obtain();

			@Override
			public void run() {
				// 9.耗时操作
				Html.ImageGetter imggetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {
							url = new URL(source);
							drawable = Drawable
									.createFromStream(url.openStream(), null); // 获取网路图片
							// A missing image or one with no intrinsic width is returned without
							// bounds, which also keeps the division below from dividing by zero.
							if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
								return drawable;
							}
							Log.i("info",
									drawable.getIntrinsicWidth() + "");
							Log.i("info",
									drawable.getIntrinsicHeight() + "");
							// 设置图片大小
							drawable.setBounds(0, 0, 480, drawable
									.getIntrinsicHeight()
									* 480
									/ drawable.getIntrinsicWidth());
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Returns null when the URL is malformed or the stream cannot be opened.
						return drawable;
					}
				};
				// 6.将Html文件中的图片引用地址转换为大小适中的Drawable的工作
				CharSequence test = Html.fromHtml(htmlString, imggetter, null);
				// 10.消息内容
				msg.what = 257;
				// 11.内容对象
				msg.obj = test;
				// 12.发送消息
				myHandler.sendMessage(msg);
			}
		});
		// 13.启动线程
		t.start();

	}

	@Override
	public void setListener() {
		share.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui: {
			onBackPressed();
		}
			break;
		case R.id.share:
			// Builds the share panel with a fixed title, download link and description, then
			// removes the SINA and TENCENT platforms before opening it.
			UMSocialService mController = new ShareConfig().initShare(this, "乐禾孕婴童",
					"http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=mobile&a=down",
					"乐禾移动应用是一款移动化软件，是示例网络公司为广大年轻妈妈创造便捷购物渠道的网络交易平台。通过在线网络打造了萌宝之家、孕婴咨询、妈妈圈和积分商城、抢福利、商城入驻，让您便捷购物，保障品质，健康教育。");
			mController.getConfig().removePlatform(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT);
			mController.openShare(HtmlImageActivity.this, false);
		}
	}

	@Override
	public void onBackPressed() {
		// The back icon also lands here. A normal back happens when the bundle or its "type" is
		// absent; otherwise HomeActivity is opened through gotoActivity with true.
		if (getIntent().getExtras().getBundle("articleBundle") == null
				|| getIntent().getExtras().getBundle("articleBundle")
						.getString("type") == null) {
			super.onBackPressed();
		} else {
			gotoActivity(HomeActivity.class, true);
		}

	}

}
