/*
 * Shows a menu of service categories under a district label; each category tap opens its own
 * screen, and the label drives location and district choice. Setup reads the application's located
 * city and district, resolves an area name through MyDBHelper, gives it to PopUtil and stores the
 * "city" preference, or falls back to a fixed district and city when location is blank. A location
 * broadcast later repeats that lookup, and PopUtil reports a picked district through setStrict. A
 * city chosen in ChangeCityActivity returns through onActivityResult, which refills the list the
 * popup shows. The popup and database helper are built before the receiver is registered, because
 * the receiver uses both.
 */
package com.dalrevex.beiqi.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.City;
import com.dalrevex.beiqi.db.MyDBHelper;
import com.dalrevex.beiqi.tools.PopUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.ArrayList;
import java.util.List;

public class MoreContentActivity extends BaseActivity implements View.OnClickListener, PopUtil.Callback {

	private TextView changeCity;
	private TextView integral;
	private TextView hospital;
	private TextView lifa;
	private TextView jiazheng;
	private TextView sheying;
	private TextView youyong;
	private TextView yimiao;
	private TextView youle;
	private TextView zaojiao;
	private TextView youeryua;
	private TextView yuezi;
	private TextView tongcheng;
	private TextView huazhuang;
	private ImageView fanhui;
	/**
	 * Popup built once over the data list; onActivityResult dismisses it when the chosen city has
	 * no areas.
	 */
	private PopupWindow popwindown;
	private PopUtil popUtil;
	private MyDBHelper myDBHelper;
	/**
	 * District names shown by the popup; this same list instance is handed to getPopwindown, then
	 * cleared, refilled and passed back through updateData.
	 */
	private ArrayList<String> data;
	private IApplication application;
	private LocationBroadcast locationBroadcast;
	private LoaddingDialog loaddingTimeoutUtilLoc;

	@Override
	public void initView() {
		setContentView(R.layout.activity_morecontent);
		findViewById();
	}

	private void findViewById() {
		changeCity = (TextView) findViewById(R.id.changeCity);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		integral = (TextView) findViewById(R.id.integral);
		hospital = (TextView) findViewById(R.id.hospital);
		lifa = (TextView) findViewById(R.id.lifa);
		sheying = (TextView) findViewById(R.id.sheying);
		youyong = (TextView) findViewById(R.id.youyong);
		yimiao = (TextView) findViewById(R.id.yimiao);
		youle = (TextView) findViewById(R.id.youle);
		zaojiao = (TextView) findViewById(R.id.zaojiao);
		youeryua = (TextView) findViewById(R.id.youeryua);
		yuezi = (TextView) findViewById(R.id.yuezi);
		huazhuang = (TextView) findViewById(R.id.huazhuang);
		jiazheng = (TextView) findViewById(R.id.jiazheng);
		tongcheng = (TextView) findViewById(R.id.tongcheng);
		popUtil = new PopUtil(this);
		myDBHelper = new MyDBHelper(this);
		data = new ArrayList<String>();
		popwindown = popUtil.getPopwindown(this, data);
		application = (IApplication) getApplication();
		registerBrocast();
		application = (IApplication) getApplication();
		// Both static location fields must be non-null and non-empty; otherwise a fixed default
		// label and city are used, so after setup the "city" preference has been written by either
		// branch.
		if (IApplication.cityParent != null &&
				!IApplication.cityParent.equals("") &&
				IApplication.district != null &&
				!IApplication.district.equals("")) {
			// Chains three lookups: the located city name gives a region id, the id gives its City
			// row, and that row's parent id gives the area name that becomes the popup's city.
			String reginId = myDBHelper.getReginId(IApplication.cityParent);
			City tempCity = myDBHelper.getCity(reginId);
			String areaAccountCity = myDBHelper.getCityAccoundArea(tempCity.getParent_id());
			popUtil.setCity(areaAccountCity);
			// The list screens read this "city" preference together with "district".
			savePreferenceString("city", IApplication.cityParent);
			changeCity.setText(IApplication.district);
		} else {
			changeCity.setText("未央区");
			savePreferenceString("city", "西安");
		}
	}

	/** The receiver is unregistered when the activity is destroyed. */
	private void registerBrocast() {
		locationBroadcast = new LocationBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalrevex.location");
		registerReceiver(locationBroadcast, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationBroadcast);
	}

	@Override
	public void setListener() {
		// Registers this activity with PopUtil so the popup's change-city entry reaches callback()
		// and a district pick reaches setStrict.
		popUtil.setCallback(this);
		changeCity.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		integral.setOnClickListener(this);
		hospital.setOnClickListener(this);
		lifa.setOnClickListener(this);
		sheying.setOnClickListener(this);
		youyong.setOnClickListener(this);
		yimiao.setOnClickListener(this);
		youle.setOnClickListener(this);
		zaojiao.setOnClickListener(this);
		youeryua.setOnClickListener(this);
		huazhuang.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		jiazheng.setOnClickListener(this);
		yuezi.setOnClickListener(this);
		tongcheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id; each category opens its screen with gotoActivity(...,
		// false), and the back arrow reuses onBackPressed.
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		// Tapping the city label starts a fresh location request; the result arrives as the
		// "com.dalrevex.location" broadcast handled by LocationBroadcast. It also drops down the
		// district popup, whose "change city" opens ChangeCityActivity.
		case R.id.changeCity:
			loaddingTimeoutUtilLoc = new LoaddingDialog(this);
			if (application != null) {
				application.requestLocation();
			}
			popUtil.popShow(changeCity, 0, 0);
			break;
		case R.id.integral:
			gotoActivity(IntegralShopActivity.class, false);
			break;
		case R.id.hospital:
			gotoActivity(MoreContentListActivity.class, false);
			break;
		case R.id.jiazheng:
			gotoActivity(JiazhengFuWuActivity.class, false);
			break;
		case R.id.huazhuang:
			gotoActivity(HuaZhuangPInActivity.class, false);
			break;
		case R.id.sheying:
			gotoActivity(SheYingActivity.class, false);
			break;
		case R.id.youyong:
			gotoActivity(BaoBaoYouYongActivity.class, false);
			break;
		case R.id.youle:
			gotoActivity(YouLeChangActivity.class, false);
			break;
		case R.id.zaojiao:
			gotoActivity(ZaoJiaoZhongXinActivity.class, false);
			break;
		case R.id.youeryua:
			gotoActivity(YouErYuanActivity.class, false);
			break;
		case R.id.yimiao:
			gotoActivity(YiMiaoJieZhongActivity.class, false);
			break;
		case R.id.lifa:
			gotoActivity(HireActivity.class, false);
			break;
		case R.id.tongcheng:
			gotoActivity(TonegChengZhiHuan.class, false);
			break;
		case R.id.yuezi:
			gotoActivity(YueZiHuiSuoActivity.class, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void callback() {
		// Request code 1 is the value onActivityResult checks before reading the chosen city.
		Intent intent = new Intent(this, ChangeCityActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling and then opens HomeActivity, so the back key and the
		// arrow both lead to the home screen.
		super.onBackPressed();
		gotoActivity(HomeActivity.class, true);
	}

	/**
	 * Called back from PopUtil with the chosen district; it updates the label and the "district"
	 * preference that the lists read (PopUtil then saves the popup's city as "city").
	 */
	@Override
	public void setStrict(String city) {
		changeCity.setText(city);
		savePreferenceString("district", city);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataStr) {
		// Handles only RESULT_OK for request 1. The returned "cityName" seeds PopUtil, then
		// myDBHelper.getCity(cityName, "2") finds its row, whose child areas replace the popup's
		// district list.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String cityName = dataStr.getStringExtra("cityName");
			if (cityName != null) {
				popUtil.setCity(cityName);
			}
			City cityStr = myDBHelper.getCity(cityName, "2");
			if (cityStr != null) {
				List<City> areaAccountCity = myDBHelper.getAreaAccountCity(cityStr.getRegion_id());
				// Clearing first means districts of the previous city never survive. Example: a
				// city with three areas leaves data with three names and the popup untouched; a
				// city with none leaves data empty, shows the city name on the label and closes
				// the popup.
				data.clear();
				if (areaAccountCity.size() == 0) {
					changeCity.setText(cityName);
					if (popwindown.isShowing()) {
						popwindown.dismiss();
					}
				} else {
					for (int i = 0; i < areaAccountCity.size(); i++) {
						data.add(areaAccountCity.get(i).getRegion_name());
					}
				}
				// Pushes the same list, empty or filled, back into PopUtil in both branches.
				popUtil.updateData(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, dataStr);
	}

	class LocationBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the setup lookup when a location result arrives so the label and popup city
			// follow the new fix; unlike setup, an empty location here changes nothing.
			if (intent.getAction().equals("com.dalrevex.location")) {
				if (IApplication.cityParent != null &&
						!IApplication.cityParent.equals("") &&
						IApplication.district != null &&
						!IApplication.district.equals("")) {
					String tempReginId = myDBHelper.getReginId(IApplication.cityParent);
					City tempCity = myDBHelper.getCity(tempReginId);
					String areaAccountCity = myDBHelper.getCityAccoundArea(tempCity.getParent_id());
					popUtil.setCity(areaAccountCity);
					savePreferenceString("city", IApplication.cityParent);
					changeCity.setText(IApplication.district);
				}
			}
		}

	}
}
