/*
 * Settings screen that shows the combined size of app files and caches, switches push delivery on
 * and off, clears cached data after a confirmation dialog, and opens the profile, security,
 * address, logout and home screens. The push switch state lives in the "tuisong" boolean
 * preference. setListener reads that preference to set the toggle, and the toggle's change handler
 * writes it back before pausing or resuming MiPushClient. setListener uses the cleardata and
 * tuisong views that initView looks up, so initView must run first.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.DataCleanManager;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.TrafficDataUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zcw.togglebutton.ToggleButton;

/**
 * @ClassName: SettingActivity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout cleardata;
	private ToggleButton tuisong;
	private TextView size;

	@Override
	public void initView() {
		setContentView(R.layout.activity_setting);
		cleardata = (LinearLayout) findViewById(R.id.cleardata);
		tuisong = (ToggleButton) findViewById(R.id.tuisong);
		size = (TextView) findViewById(R.id.size);
		tuisong.setSelected(getPreferenceBoolean("tuisong"));
		// The three sizes from DataCleanManager are summed and formatted by TrafficDataUtil for
		// the label. The label is only refreshed here and after a clear.
		long totalSize = DataCleanManager.getFilesSize(SettingActivity.this)
				+ DataCleanManager.getExternalCacheSize(SettingActivity.this)
				+ DataCleanManager.getInternalCacheSize(SettingActivity.this);
		size.setText(TrafficDataUtil.getTrafficData(totalSize) + "");
	}

	@Override
	public void setListener() {
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.button_mailaddr).setOnClickListener(this);
		findViewById(R.id.button_gexinxiugai).setOnClickListener(this);
		findViewById(R.id.button_anquanshezhi).setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		cleardata.setOnClickListener(this);
		// The toggle is set to the stored value before the change listener is attached, so this
		// initial setting neither rewrites the preference nor calls the push client.
		if (getPreferenceBoolean("tuisong")) {
			tuisong.setToggleOn();
		} else {
			tuisong.setToggleOff();
		}

		tuisong.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// The preference is stored first, so the next initView and setListener read the
				// new state.
				savePreferenceBoolean("tuisong", on);
				if (on) {
					MiPushClient.resumePush(SettingActivity.this, null);
				} else {
					MiPushClient.pausePush(SettingActivity.this, null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			Bundle myBundle = new Bundle();
			// The same "menu" value 4 is sent by onBackPressed, so the back arrow and the system
			// back key reach HomeActivity the same way.
			myBundle.putInt("menu", 4);
			gotoActivity(HomeActivity.class, true, myBundle);
			break;
		// 个人信息修改
		case R.id.button_gexinxiugai:
			Bundle myBundle2 = new Bundle();
			myBundle2.putString("activity", "SettingActivity");
			gotoActivity(GexingxiugaiActivity.class, true, myBundle2);
			break;
		// 安全设置
		case R.id.button_anquanshezhi:
			gotoActivity(AnquanshezhiActivity.class, false);
			break;
		// 地址管理
		case R.id.button_mailaddr:
			Bundle settingBundle = new Bundle();
			settingBundle.putString("activity", "settingActivity");
			gotoActivity(MailAddrListActivity.class, false, settingBundle);
			break;
		// 清除缓存
		case R.id.cleardata:
			DialogUtil dialogUtil = new DialogUtil(SettingActivity.this);
			dialogUtil.setContent("清除缓存");
			dialogUtil.setDialogClick(new DialogUtil.DialogClick() {

				@Override
				public void query() {
					DataCleanManager.cleanApplicationData(SettingActivity.this);
					// The label is set to a fixed "0KB" rather than measured again after cleaning.
					size.setText("0KB");
					dialogUtil.hide();
				}

				@Override
				public void cancel() {
					dialogUtil.hide();
				}
			});
			dialogUtil.show();
			break;
		// 退出登陆
		case R.id.logout:
			gotoActivity(LogOutActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() runs first, and then HomeActivity is opened with the same bundle
		// that the back arrow sends.
		super.onBackPressed();
		Bundle myBundle = new Bundle();
		myBundle.putInt("menu", 4);
		gotoActivity(HomeActivity.class, true, myBundle);
	}

}
