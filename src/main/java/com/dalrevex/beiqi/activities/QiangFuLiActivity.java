/*
 * Shows a three-tab screen whose pages are built only after a location broadcast arrives. onCreate
 * registers a receiver for the location action, inflates the layout, then either shows a retry
 * dialog when NetUtil reports state 0 or asks the application object to request a location. The
 * receiver passes city and district once into setUpView, which gives all three fragments the same
 * arguments Bundle and installs them in the ViewPager. A page-change listener and a RadioGroup
 * listener keep the pager and the three radio buttons in step, with setRadioGroupButton restyling
 * the buttons. The receiver is unregistered in onDestroy, and leaving by back also starts
 * HomeActivity.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.QiangFuLiFragmentAdapter;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.NetUtil;
import com.dalrevex.beiqi.tools.ScreenUtils;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.fragment.FragmentMyUse;
import com.dalrevex.fragment.FragmentTryUse;
import com.dalrevex.fragment.FragmentTryUseReport;

import java.util.ArrayList;
import java.util.List;

public class QiangFuLiActivity extends FragmentActivity implements
		View.OnClickListener {

	private ViewPager viewPager;// 页卡内容
	private RadioGroup rgSelect;
	private RadioButton rbTryUse;
	private RadioButton rbUseReport;
	private RadioButton rbMyuse;
	private ImageView fanhui;
	private List<Fragment> fragments; // Tab页面列表
	/**
	 * Starts true and is cleared after the first location broadcast builds the pages, so later
	 * broadcasts leave the pager and its fragments untouched.
	 */
	private boolean isReLocation = true;
	private MyBroadCast myBroadCast;
	IApplication application;
	/**
	 * Created only by the retry dialog, so it stays null when the first network check succeeds;
	 * the receiver hides it on any broadcast it gets.
	 */
	protected LoaddingDialog loaddingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// The receiver is registered before isNetConnected requests a location, so it is already
		// in place when the result broadcast comes.
		registerMyBroadCase();
		initView();
		isNetConnected();
		setListener();
	}

	private void registerMyBroadCase() {
		myBroadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalrevex.location");
		registerReceiver(myBroadCast, filter);
	}

	public void initView() {
		setContentView(R.layout.activity_fuli);
		findViewById();
	}

	public void isNetConnected() {
		int netWorkState = NetUtil.getNetworkState(this);
		// State 0 counts as no connection: only the retry dialog is shown and no location is
		// requested, so the pager has no pages until a retry succeeds.
		if (netWorkState == 0) {
			final Dialog dialog = getDialog();
			dialog.show(); // 显示对话框
		} else {
			application = (IApplication) getApplication();
			application.requestLocation();
		}
	}

	/**
	 * Builds a new dialog on each call. Retry checks the network again and, if connected, requests
	 * a location and shows a loading dialog that MyBroadCast hides later; Cancel only dismisses,
	 * leaving the pager without pages.
	 */
	public Dialog getDialog() {
		final Dialog dialog = new Dialog(this, R.style.BottomViewTheme_Defalut);
		View mView = LayoutInflater.from(this).inflate(
				R.layout.dialog_retry_location, null);
		final TextView retry = (TextView) mView.findViewById(R.id.tvRetry);
		final TextView tvCancle = (TextView) mView.findViewById(R.id.tvCancle);
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int netWorkState = NetUtil.getNetworkState(QiangFuLiActivity.this);
				if (netWorkState == 0) {
					retry.setText("网络断开，请设置网络");
					dialog.dismiss();
				} else {
					application = (IApplication) getApplication();
					application.requestLocation();
					loaddingDialog = new LoaddingDialog(QiangFuLiActivity.this);
					loaddingDialog.show();
					dialog.dismiss();
				}
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The width is three quarters of the screen width, cast down to an int, so a 720 px screen
		// gives a 540 px dialog; the height wraps the content.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				(int) (0.75 * ScreenUtils.screenWidth(this)),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(mView, lp);
		return dialog;
	}

	/**
	 * Hides the loading dialog on every broadcast it receives, before the action is checked; only
	 * the first broadcast with the location action builds the tabs.
	 */
	class MyBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (loaddingDialog != null) {
				loaddingDialog.hide();
			}
			if (arg1.getAction().equals("com.dalrevex.location")) {
				String City = arg1.getStringExtra("city");
				String District = arg1.getStringExtra("district");
				if (isReLocation) {
					setUpView(City, District);
					isReLocation = false;
				}
			}
		}
	}

	/**
	 * One Bundle holding city and district is shared by all three fragments. They are added in the
	 * order try-use, report, my-use, which matches pager positions 0, 1 and 2 used by the
	 * listeners. Each call replaces the adapter with new fragments, and isReLocation limits this
	 * to one call.
	 */
	public void setUpView(String city, String district) {
		fragments = new ArrayList<Fragment>();
		FragmentTryUse tryUse = new FragmentTryUse();
		Bundle bundle = new Bundle();
		bundle.putString("city", city);
		bundle.putString("district", district);
		tryUse.setArguments(bundle);
		FragmentTryUseReport tryUseReport = new FragmentTryUseReport();
		tryUseReport.setArguments(bundle);
		FragmentMyUse myUse = new FragmentMyUse();
		myUse.setArguments(bundle);
		fragments.add(tryUse);
		fragments.add(tryUseReport);
		fragments.add(myUse);
		QiangFuLiFragmentAdapter adapter = new QiangFuLiFragmentAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
	}

	private void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		rgSelect = (RadioGroup) findViewById(R.id.rgSelect);
		rbTryUse = (RadioButton) findViewById(R.id.rbTryUse);
		rbUseReport = (RadioButton) findViewById(R.id.rbUseReport);
		rbMyuse = (RadioButton) findViewById(R.id.rbMyuse);
		fanhui = (ImageView) findViewById(R.id.fanhui);
	}

	/**
	 * The pager and the RadioGroup drive each other. Selecting a page checks the matching button,
	 * which fires onCheckedChanged and sets the pager to the item it already shows. Tapping a
	 * button moves the pager, which fires onPageSelected. Either way setRadioGroupButton runs for
	 * the same position.
	 */
	public void setListener() {
		fanhui.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Positions 0 and 1 map to their own buttons; any other position falls through to
				// the my-use button.
				rgSelect.check(arg0 == 0 ? R.id.rbTryUse
						: arg0 == 1 ? R.id.rbUseReport : R.id.rbMyuse);
				setRadioGroupButton(arg0);
			}
		});

		rgSelect
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						// Button ids map back to pager positions 0, 1 and 2, the same order the
						// fragments were added in setUpView.
						switch (radioButtonId) {
						case R.id.rbTryUse:
							viewPager.setCurrentItem(0);
							setRadioGroupButton(0);
							break;
						case R.id.rbUseReport:
							viewPager.setCurrentItem(1);
							setRadioGroupButton(1);
							break;
						case R.id.rbMyuse:
							viewPager.setCurrentItem(2);
							setRadioGroupButton(2);
							break;
						}
					}
				});
	}

	/**
	 * The selected position gets its pressed background (left, center or right) and white text,
	 * and the other two buttons get normal backgrounds and red text. Positions outside 0 to 2
	 * change nothing.
	 */
	public void setRadioGroupButton(int position) {
		switch (position) {
		case 0:
			rbTryUse.setBackgroundResource(R.drawable.bg_cost_tab_left_pressed);
			rbUseReport
					.setBackgroundResource(R.drawable.bg_cost_tab_center_normal);
			rbMyuse.setBackgroundResource(R.drawable.bg_cost_tab_right_normal);
			rbTryUse.setTextColor(getResources().getColor(R.color.white));
			rbUseReport.setTextColor(getResources().getColor(R.color.red));
			rbMyuse.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			rbTryUse.setBackgroundResource(R.drawable.bg_cost_tab_left_normal);
			rbUseReport
					.setBackgroundResource(R.drawable.bg_cost_tab_center_pressed);
			rbMyuse.setBackgroundResource(R.drawable.bg_cost_tab_right_normal);
			rbTryUse.setTextColor(getResources().getColor(R.color.red));
			rbUseReport.setTextColor(getResources().getColor(R.color.white));
			rbMyuse.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			rbTryUse.setBackgroundResource(R.drawable.bg_cost_tab_left_normal);
			rbUseReport
					.setBackgroundResource(R.drawable.bg_cost_tab_center_normal);
			rbMyuse.setBackgroundResource(R.drawable.bg_cost_tab_right_pressed);
			rbTryUse.setTextColor(getResources().getColor(R.color.red));
			rbUseReport.setTextColor(getResources().getColor(R.color.red));
			rbMyuse.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The back icon is the only view this listener is set on; it goes through onBackPressed
		// below, so it also ends on HomeActivity.
		case R.id.fanhui:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards unregisterReceiver against a receiver that was never created.
		if (myBroadCast != null) {
			unregisterReceiver(myBroadCast);
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, HomeActivity is started and this activity finished, so
		// back always leads to the home screen rather than the previous one.
		super.onBackPressed();
		Intent it = new Intent(QiangFuLiActivity.this, HomeActivity.class);
		startActivity(it);
		finish();
	}
}
