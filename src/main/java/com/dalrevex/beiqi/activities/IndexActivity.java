/*
 * Runs the home screen: a rotating advertisement pager loaded per region, a promoted-goods
 * request, and buttons that open other sections. initView starts both requests, then schedules a
 * timer whose task posts message 1 to the handler, which advances the pager on the main thread.
 * LocationBroadCast receives location updates, stores the new city and district, and reloads the
 * ads; the refresh button asks the application for such an update. The map field holds the region
 * parameters shared by the first ad load and later reloads. onDestroy unregisters the receiver,
 * cancels the timer and drops pending messages.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.ViewpagerAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Advertisement;
import com.dalrevex.beiqi.bean.IndexSpecial;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.beiqi.bean.OtherQuan;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.CirclePageIndicator;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.customerloader.ImageLoader;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class IndexActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mengbao;
	private ImageView mohter;
	private ImageView jifenshangcheng;
	private FrameLayout special;
	private TextView guanggao;
	private Timer timer;
	private ViewPager pager;
	/**
	 * i is the next pager index to show and j a counter that cycles over the promoted goods; only
	 * the handler advances them.
	 */
	private int i = 0, j = -1;
	private TimerTask timerTask;
	private List<View> list;
	private CirclePageIndicator indicator;
	private LinearLayout search;
	private ImageView fuli, ivFresh;
	private HashMap<String, String> map;
	private List<Integer> advs;
	private LocationBroadCast locationBroadCast;
	private List<IndexSpecial> indexSpecials;
	/**
	 * Maps each loaded advertisement to its inflated page. It is not cleared between loads, so
	 * each later load also walks entries put by earlier ones.
	 */
	private Map<Advertisement, View> views;
	private LoaddingDialog loaddingDialog;

	/**
	 * Created on the main thread, so messages posted from the timer thread are handled where the
	 * pager can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Until the ads load, list is empty and ticks do nothing. With three pages the
				// ticks show pages 0, 1, 2, 0 and so on, because i wraps when it reaches the page
				// count.
				if (list.size() > 0) {
					pager.setCurrentItem(i);
					j++;
					// j wraps to 0 on reaching the number of promoted goods; with two it runs 0,
					// 1, 0. While those are not loaded it keeps counting up.
					if (indexSpecials != null && indexSpecials.size() > 0) {
						if (j == indexSpecials.size()) {
							j = 0;
						}
					}
					i++;
					if (i == list.size()) {
						i = 0;
					}
				}
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_index);
		advs = new ArrayList<Integer>();
		loaddingDialog = new LoaddingDialog(this);
		mengbao = (ImageView) findViewById(R.id.mengbao);
		mohter = (ImageView) findViewById(R.id.motherquan);
		jifenshangcheng = (ImageView) findViewById(R.id.jifenshangcheng);
		special = (FrameLayout) findViewById(R.id.special);
		pager = (ViewPager) findViewById(R.id.pager);
		search = (LinearLayout) findViewById(R.id.search);
		fuli = (ImageView) findViewById(R.id.fuli);
		ivFresh = (ImageView) findViewById(R.id.ivFresh);
		guanggao = (TextView) findViewById(R.id.gogngao);
		guanggao.setText("贝启孕婴童移动端正式上线，欢迎使用。");
		list = new ArrayList<View>();

		timer = new Timer();
		views = new HashMap<Advertisement, View>();
		loadIndexSpecial();
		map = new HashMap<String, String>();
		// The region values are the application's static fields as they stand now; a later
		// location broadcast overwrites them in this same map.
		map.put("district", IApplication.district);
		map.put("city", IApplication.cityParent);
		initAdvisPager(map);
		// 定时切换广告
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// The first tick comes after 2 seconds and then every 5 seconds, on the timer's own
		// thread.
		timer.schedule(timerTask, 2000, 5000);
		registerBrocast();

	}

	private void registerBrocast() {
		locationBroadCast = new LocationBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalrevex.location");
		registerReceiver(locationBroadCast, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (locationBroadCast != null) {
			unregisterReceiver(locationBroadCast);
		}
		// Cancelling stops new ticks, and removing messages below discards ticks already queued,
		// so none reach the pager after destroy.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	};

	private void loadIndexSpecial() {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_indexPromoteGoods", null,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (object != null) {
							try {
								// Only status 1 replaces indexSpecials. Any parse or key error is
								// swallowed and leaves the previous value, which may still be
								// null.
								if (object.getString("status").equals("1")) {
									indexSpecials = new Gson()
											.fromJson(
													object.getString("info"),
													new TypeToken<List<IndexSpecial>>() {
													}.getType());
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	@Override
	public void setListener() {
		mengbao.setOnClickListener(this);
		jifenshangcheng.setOnClickListener(this);
		mohter.setOnClickListener(this);
		search.setOnClickListener(this);
		fuli.setOnClickListener(this);
		special.setOnClickListener(this);
		ivFresh.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.ivFresh:
			if (getApplication() != null) {
				// The dialog and animation started here stop only in the ad-load callback, which
				// runs when a location broadcast with a non-empty city and district triggers a
				// reload.
				loaddingDialog.show();
				((IApplication) getApplication()).requestLocation();
				Animation loadAnimation = AnimationUtils.loadAnimation(this,
						R.anim.fresh_anim);
				ivFresh.startAnimation(loadAnimation);
			}
			break;
		case R.id.search:
			gotoActivity(SearchGoodsActivity.class, false);
			break;
		case R.id.mengbao:
			gotoActivity(MengBaoHomeActivity.class, true);
			break;
		case R.id.motherquan:
			// An empty user preference sends the user to the validation screen instead of the
			// mother section.
			if (getPreferenceString("user").equals("")) {
				bundle = new Bundle();
				bundle.putString("activity", "ValidateActivity");
				gotoActivity(ValidateActivity.class, false, bundle);
			} else {
				try {
					// Both cached tables are emptied before the screen opens; if either delete
					// throws, the screen is not opened.
					dbUtils.deleteAll(MyQuan.class);
					dbUtils.deleteAll(OtherQuan.class);
					gotoActivity(MaMaQuanActivity.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.fuli:
			gotoActivity(QiangFuLiActivity.class, true);
			break;
		case R.id.jifenshangcheng:
			gotoActivity(MoreContentActivity.class, true);
			break;
		case R.id.special:
			gotoActivity(SaleActivity.class, true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 按地区加载首页广告并填充轮播
	 * 
	 * @param params
	 */
	private void initAdvisPager(Map<String, String> params) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=get_indexAdsByDistrict",
				params, JSONObject.class, new AjaxCallback<JSONObject>() {

					private ViewpagerAdapter viewPagerAdapter;

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// Stops the refresh feedback on every reply, including failures and null
						// responses.
						ivFresh.clearAnimation();
						if (loaddingDialog != null && loaddingDialog.isShow()) {
							loaddingDialog.hide();
						}
						// advs is emptied on every reply and refilled with one index per ad, so
						// after a successful load of n ads it holds 0 to n-1.
						advs.clear();
						try {
							if (object != null) {
								if (!object.getString("status").equals("0")) {

									// Pages are rebuilt only when the status is not 0. A status 0
									// reply keeps the old pages and toasts the info text.
									list.clear();
									List<Advertisement> advertisements = new Gson()
											.fromJson(
													object.getString("info"),
													new TypeToken<List<Advertisement>>() {
													}.getType());

									for (int i = 0; i < advertisements.size(); i++) {

										advs.add(i);

										View view = getLayoutInflater()
												.inflate(
														R.layout.item_advertisement,
														null);

										ImageView image = (ImageView) view
												.findViewById(R.id.advertisement);

										ImageLoader
												.getInstance()
												.loadImage(
														"http://203.0.113.10:81/beiqi/"
																+ advertisements
																		.get(i)
																		.getImg(),
														image, true);

										views.put(advertisements.get(i), view);
										list.add(view);
									}
									for (Map.Entry<Advertisement, View> view : views
											.entrySet()) {
										// Each page opens the advertisement screen with that ad's
										// content under the content key.
										view.getValue().setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Bundle bundle = new Bundle();
														bundle.putString(
																"content",
																view.getKey()
																		.getContent());
														gotoActivity(
																AdvertisementActivity.class,
																false, bundle);
													}
												});
									}
									// A new adapter is set on each load, and the indicator is
									// rebound so it follows the new page count.
									viewPagerAdapter = new ViewpagerAdapter(
											list, IndexActivity.this);
									pager.setAdapter(viewPagerAdapter);

									indicator = (CirclePageIndicator) findViewById(R.id.indicator);
									indicator.setViewPager(pager);

								} else {
									T.show(IndexActivity.this,
											object.getString("info"), 0);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	class LocationBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dalrevex.location")) {
				// Reloads only when both city and district are non-empty, saving them to
				// preferences before the request.
				if (IApplication.cityParent != null
						&& !IApplication.cityParent.equals("")) {
					if (IApplication.district != null
							&& !IApplication.district.equals("")) {
						map.put("district", IApplication.district);
						map.put("city", IApplication.cityParent);
						savePreferenceString("city", IApplication.cityParent);
						savePreferenceString("district",
								IApplication.district);
						initAdvisPager(map);
					}
				}
			} else {
				T.show(IndexActivity.this, "定位失败，请重新定位", 1);
			}

		}
	}

}
