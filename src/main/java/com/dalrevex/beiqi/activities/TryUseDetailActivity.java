/*
 * Shows the detail of one trial product: the goods_id extra is posted to the detail service, and
 * its CallBack fills the views through setProductInfo. When the end time is still ahead, a
 * background MyTimerCounter counts the remaining value down by one per second and posts each value
 * to mCodeHandler, which writes it to tvTime on the main thread; on reaching zero the thread
 * disables the apply button itself. The apply button leads to ValidateActivity or to
 * ApplyAddressActivity, depending on the stored "user" preference. onStop drops queued countdown
 * messages and onDestroy interrupts the thread.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.fuli.TryUseDetailBean;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.TryuseProductDetailService;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.imageloader.ImageLoader;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TryUseDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvName;

	private TextView tvTime;
	private TextView tvFree;
	private TextView tvApplyAmount;
	private ImageView ivImg;
	private TextView tvApplyValue;
	private TextView tvGoods_sn;// 商品编号
	private TextView tvApplyRequire;
	private WebView webView;
	private TextView tvApply;
	private ImageView fanhui;
	private LoaddingDialog dialog;
	private TextView tvEmptyView;// 空数据显示
	private TextView tvOkTime;
	/**
	 * Holds the end time after a round trip through AdDateUtil; it is parsed to a long when the
	 * remaining time is computed.
	 */
	private String date2TimeStamp;
	private TryUseDetailBean tryUseDetailBean;
	private TryuseProductDetailService tryuseProductDetailService;
	public long parseLong;
	/**
	 * Remaining countdown value: set on the main thread in setProductInfo, then decremented by the
	 * timer thread and shown through mCodeHandler.
	 */
	private long time;
	final private int login = 0x11;
	private String goods_id;
	private Thread timerThread;

	@Override
	public void initView() {
		setContentView(R.layout.activity_tryusedetail);

		// Must run before initData, because it creates tryuseProductDetailService, which loadData
		// uses right away.
		findViewById();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		goods_id = extras.getString("goods_id");
		loadData();
	}

	private void loadData() {
		// The dialog stays up until one of the CallBack methods hides it.
		dialog = new LoaddingDialog(this);
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		tryuseProductDetailService.getTryUseDataDetail("http://203.0.113.10:81/shop/app/index.php/Admin/Company/get_welfareGoodsDetail",aq, params);
	}

	private void findViewById() {
		tvTime=(TextView) findViewById(R.id.tvTime);
		tvFree=(TextView) findViewById(R.id.tvFree);
		tvApplyAmount=(TextView) findViewById(R.id.tvApplyAmount);
		ivImg=(ImageView) findViewById(R.id.ivImg);
		tvApplyValue=(TextView) findViewById(R.id.tvApplyValue);
		tvGoods_sn=(TextView) findViewById(R.id.tvGoods_sn);
		tvApplyRequire=(TextView) findViewById(R.id.tvApplyRequire);
		webView=(WebView) findViewById(R.id.webView);
		tvApply=(TextView) findViewById(R.id.tvApply);
		fanhui=(ImageView) findViewById(R.id.fanhui);
		tvEmptyView=(TextView) findViewById(R.id.tvEmptyView);
		tvOkTime=(TextView) findViewById(R.id.tvOkTime);
		tvName = (TextView) findViewById(R.id.tvName);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		// The CallBack receives the parsed detail and drives all of the screen filling.
		tryuseProductDetailService = new TryuseProductDetailService(
				new CallBack());

	}

	@Override
	public void setListener() {
		tvApply.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	class CallBack implements DataPaseCallBack<TryUseDetailBean> {

		/**
		 * Keeps the bean in the field and hides the empty-data view before filling the screen.
		 */
		@Override
		public void callback(TryUseDetailBean object) {
			dialog.hide();
			tvEmptyView.setVisibility(View.GONE);
			tryUseDetailBean = object;
			setProductInfo(object);

		}

		@Override
		public void callback(List list) {
		}

		/**
		 * On an empty result or a network error only the dialog is hidden, and the views keep
		 * their layout defaults.
		 */
		@Override
		public void empty() {
			dialog.hide();
		}

		@Override
		public void netError() {
			dialog.hide();
		}

	}

	private void setProductInfo(TryUseDetailBean tryUseDetailBean) {
		tvName.setText(tryUseDetailBean.getGoods_name());
		String tvGoodsAmount = String.format(
				getResources().getString(R.string.string_free_amount),
				tryUseDetailBean.getGoods_number());
		SpannableString freeSpan = new SpannableString(tvGoodsAmount);
		// The red, size-42 span starts at index 2 and covers as many characters as goods_number
		// has, so the string resource must place the number at index 2; for a number "15" the span
		// covers indexes 2 to 4.
		freeSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 2, tryUseDetailBean.getGoods_number().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		freeSpan.setSpan(new AbsoluteSizeSpan(42), 2, tryUseDetailBean.getGoods_number().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvFree.setText(freeSpan);
		String tvApplyAmountKey = String.format(
				getResources().getString(R.string.string_apply_amount),
				tryUseDetailBean.getApply_number());
		SpannableString applySpan = new SpannableString(tvApplyAmountKey);
		// Here the number is expected at the very start of the formatted text, so the span runs
		// from 0 to its length.
		applySpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, tryUseDetailBean.getApply_number().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		applySpan.setSpan(new AbsoluteSizeSpan(42), 0, tryUseDetailBean.getApply_number().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvApplyAmount.setText(applySpan);
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/app"+tryUseDetailBean.getGoods_img(), ivImg);
		String stringApplyTime = getResources().getString(
				R.string.string_apply_timeValue);
		String timeValue = String.format(stringApplyTime,AdDateUtil.TimeStamp2DateFormat(tryUseDetailBean.getStart_time()),
						AdDateUtil.TimeStamp2Date(tryUseDetailBean.getEnd_time()));
		tvApplyValue.setText(timeValue);
		tvGoods_sn.setText(tryUseDetailBean.getGoods_sn());
		tvApplyRequire.setText(tryUseDetailBean.getApply_condations());
		String goods_desc = tryUseDetailBean.getGoods_desc();// 商品详情图片
		// 图片宽度适配屏幕
		String regex = "(?i)(\\<img)([^\\>]+\\>)";
		// The case-insensitive regex splits each img tag after "<img", so this inserts a
		// full-width style: <img src="a.png"> becomes <img style="width:100%;" src="a.png">.
		String replace = "$1 style=\"width:100%;\"$2";
		goods_desc = goods_desc.replaceAll(regex, replace);
		// The end time is turned into a date string and back into a timestamp, so it can be
		// subtracted from AdDateUtil.timeStamp().
		date2TimeStamp = AdDateUtil.date2TimeStamp(
				AdDateUtil.TimeStamp2Date(tryUseDetailBean.getEnd_time()),
				"yy-MM-dd HH:mm:ss");
		time=Long.parseLong(date2TimeStamp)-Long.parseLong(AdDateUtil.timeStamp());
		// Zero or less means the trial is over, so the countdown is hidden and the button
		// disabled.
		if (time>0) {
			tvApply.setText("立即申请");
			// A new thread is started on every successful load, and its loop reads the shared time
			// field.
			timerThread = new Thread(new MyTimerCounter());
			timerThread.start();
		} else {
			tvApply.setText("试用结束");
			tvTime.setVisibility(View.GONE);
			tvApply.setEnabled(false);
			
		}

		// Wraps the adjusted description in a centred block, so the WebView renders it as a full
		// page.
		String html = "<!DOCTYPE html><html><div style=\"margin:0px auto;text-align:center\">"
				+ "<body>" + goods_desc + "</div></body></html>";
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		tvOkTime.setText(AdDateUtil.TimeStamp2DateFormat(tryUseDetailBean.getEnd_time()));
	
	}
	class MyTimerCounter implements Runnable {

		@Override
		public void run() {
			try {
				// Sleeps before each step, so the first update arrives one second after start;
				// with time 3 the handler gets 2 and then 1, and at 0 the button is disabled on
				// the UI thread and the loop returns.
				while (time>0) {
					Thread.sleep(1000);
					time--;
					if(time<=0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tvApply.setText("试用结束");
								tvApply.setEnabled(false);
							}
						});
						return;
					}
					// The long is boxed into a Long here, which handleMessage casts back.
					Message message = mCodeHandler.obtainMessage(0,time);
					mCodeHandler.sendMessage(message);
				}

			} catch (Exception e) {
				// The interrupt from onDestroy makes sleep throw, and the loop ends here.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvApply:
			// The flag is true when the "user" preference is empty; that case opens
			// ValidateActivity with this screen's name and then leaves this screen, otherwise
			// ApplyAddressActivity is opened with the goods_id.
			boolean isLogined = getPreferenceString("user").equals("") ? true
					: false;
			if (isLogined) {
				Bundle bundle=new Bundle();
				bundle.putString("activity", "TryUseDetailActivity");
				gotoActivity(ValidateActivity.class,false,bundle);
				onBackPressed();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods_id);
				gotoActivity(ApplyAddressActivity.class, false, bundle);
			}
			break;
		case R.id.fanhui:
			onBackPressed();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		// Passing null removes every pending countdown message, so none updates tvTime after the
		// activity stops; the thread itself keeps running until onDestroy.
		mCodeHandler.removeCallbacksAndMessages(null);
	};

	@Override
	protected void onDestroy() {
		if (timerThread != null) {
			// Interrupting wakes the sleeping timer thread, so it stops instead of outliving the
			// activity.
			timerThread.interrupt();
		}
		super.onDestroy();
	}

	Handler mCodeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Long tampTime = (Long) msg.obj;
				// dealTime turns the remaining value into display text.
				String dealTime = AdDateUtil.dealTime(tampTime);
				tvTime.setText(String.valueOf(dealTime));
				break;

			default:
				break;
			}
		};
	};


}
