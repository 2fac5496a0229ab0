/*
 * Loads all of the user's vouchers in one request and sorts them into three lists, one per tab.
 * showTab builds a new CrashAdapter each time it draws a tab. The static flag is shared with
 * CrashAdapter, so it is reset on entry, when leaving the unused tab, after a successful spend and
 * on back. Spending posts the chosen bonus ids joined by commas, and a successful reply reloads
 * every list.
 */
package com.dalrevex.beiqi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CrashAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Crash;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.tools.URLs;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的代金券: the user's vouchers from getMyCards, in three tabs: unused, used and expired
 * ("unusedinfo", "usedinfo", "expirationinfo"; an empty group is ""). Each voucher becomes the
 * row map CrashAdapter shows. In the unused tab 选择 turns on the checkboxes (the static flag the
 * adapter reads) and 使用 spends the ticked vouchers through goUsedMyCard; tapping an experience
 * voucher (bonus_type_id "1") asks to use that one. The push notices open it with
 * "receiver" = "voucher"; back then goes to the personal centre.
 */
public class VoucherActivity extends BaseActivity implements View.OnClickListener {

	/** Whether the rows show their checkboxes; CrashAdapter reads it when it binds a row. */
	public static boolean flag = false;

	/**
	 * GROUPS and STATES run in parallel: index i names the JSON key whose rows get STATES[i] as
	 * their status text, and the same index is the tab's position in tabs and groups.
	 */
	private static final String[] GROUPS = {"unusedinfo", "usedinfo", "expirationinfo"};
	private static final String[] STATES = {"状态：未使用", "已使用", "已过期"};

	private ListView listView;
	private TextView emptyView, tvSelect, tvUse;
	private TextView[] tabs;
	private LoaddingDialog loaddingDialog;
	/**
	 * Holds one list per tab; initView creates them and each load clears and refills them, and
	 * showTab hands the list itself to the adapter.
	 */
	private final List<List<Map<String, Object>>> groups = new ArrayList<List<Map<String, Object>>>();
	/**
	 * The tab on display; it is kept across reloads so the callback redraws the same tab.
	 */
	private int current = 0;
	private CrashAdapter adapter;

	@Override
	public void initView() {
		setContentView(R.layout.activity_voucher);
		// Because the flag is static, an earlier instance may have left it true.
		flag = false;
		listView = (ListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.emptyView);
		tvSelect = (TextView) findViewById(R.id.tvSelect);
		tvUse = (TextView) findViewById(R.id.tvUse);
		tabs = new TextView[] {(TextView) findViewById(R.id.tabUnused), (TextView) findViewById(R.id.tabUsed),
				(TextView) findViewById(R.id.tabExpired)};
		listView.setEmptyView(emptyView);
		for (int i = 0; i < GROUPS.length; i++) {
			groups.add(new ArrayList<Map<String, Object>>());
		}
		loaddingDialog = new LoaddingDialog(this);
		loadData();
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		loaddingDialog.show();
		aq.ajax(URLs.MyDaijinquan, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				// Clearing before parsing means a null or failed response leaves every tab empty
				// instead of showing stale vouchers.
				for (List<Map<String, Object>> group : groups) {
					group.clear();
				}
				try {
					if (json != null && "1".equals(json.optString("status"))) {
						JSONObject info = json.getJSONObject("infos").getJSONObject("info");
						for (int i = 0; i < GROUPS.length; i++) {
							// optJSONArray returns null when the key is missing or is not an
							// array, such as the "" sent for an empty group, so that group just
							// stays empty.
							JSONArray cards = info.optJSONArray(GROUPS[i]);
							for (int j = 0; cards != null && j < cards.length(); j++) {
								groups.get(i).add(row(cards.getJSONObject(j), STATES[i]));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs outside the try, so the current tab is redrawn even after a parse
				// error.
				showTab(current);
			}
		});
	}

	/** One voucher as the keys CrashAdapter reads. */
	private static Map<String, Object> row(JSONObject card, String state) {
		Map<String, Object> row = new HashMap<String, Object>();
		// For example, bonus_amount "20" is shown as "20元".
		row.put("title", card.optString("bonus_amount") + "元");
		row.put("haoma", card.optString("bonus_sn"));
		row.put("guoqishijian", card.optString("expiration_time"));
		row.put("zhuangtai", state);
		row.put("bonus_id", card.optString("bonus_id"));
		row.put("shop_name", card.optString("shop_name"));
		row.put("bonus_type_id", card.optString("bonus_type_id"));
		row.put("condiction", card.optString("lowest_consumption"));
		return row;
	}

	private void showTab(int index) {
		current = index;
		// Only the unused tab offers selection, so switching to another tab turns the checkboxes
		// off.
		if (index != 0) {
			flag = false;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? 0xFFF57119 : 0xFF666666);
		}
		tvSelect.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		// The label and the 使用 button follow the flag: tapping 选择 sets it true, so the label reads
		// 取消 and 使用 appears.
		tvSelect.setText(flag ? "取消" : "选择");
		tvUse.setVisibility(flag ? View.VISIBLE : View.GONE);
		// The 使用 handler reads the ticked vouchers from the adapter built here, which replaces the
		// one from the previous draw.
		adapter = new CrashAdapter(this, groups.get(index));
		if (index == 0) {
			// Only the unused tab's adapter gets the experience callback.
			adapter.setExperience(new CrashAdapter.Experience() {
				@Override
				public void callBack(int i) {
					// i indexes the unused list, the same list this adapter was given.
					final Map<String, Object> voucher = groups.get(0).get(i);
					new AlertDialog.Builder(VoucherActivity.this).setMessage("确定使用这张体验券？")
							.setPositiveButton("使用", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									use(String.valueOf(voucher.get("bonus_id")));
								}
							}).setNegativeButton("取消", null).show();
				}
			});
		}
		listView.setAdapter(adapter);
	}

	/** Spends the vouchers with these ids (comma separated) and reloads the lists. */
	private void use(String bonusIds) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		params.put("bonus_id", bonusIds);
		loaddingDialog.show();
		aq.ajax(URLs.HOST + URLs.USEMYCART, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				// A null reply means the request failed; the flag and the lists stay unchanged.
				if (json == null) {
					T.show(VoucherActivity.this, "网络错误", 0);
					return;
				}
				// The server's message is shown whether or not the spend succeeded.
				T.show(VoucherActivity.this, json.optString("info"), 0);
				if ("1".equals(json.optString("status"))) {
					// The flag is cleared before reloading so the redrawn unused tab comes back
					// out of select mode.
					flag = false;
					loadData();
				}
			}
		});
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		tvSelect.setOnClickListener(this);
		tvUse.setOnClickListener(this);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tabUnused:
			showTab(0);
			break;
		case R.id.tabUsed:
			showTab(1);
			break;
		case R.id.tabExpired:
			showTab(2);
			break;
		case R.id.tvSelect:
			flag = !flag;
			// The select button only shows on the unused tab, so toggling always redraws that tab.
			showTab(0);
			break;
		case R.id.tvUse:
			// Builds an id list such as "3,7" from the ticked vouchers; with none ticked, a prompt
			// is shown instead of sending a request.
			StringBuilder ids = new StringBuilder();
			for (Crash crash : adapter.getCrash()) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(crash.getBonus_id());
			}
			if (ids.length() == 0) {
				T.show(this, "请选择要使用的代金券", 0);
			} else {
				use(ids.toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is static and outlives this screen, so it is reset before leaving.
		flag = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null && "voucher".equals(extras.getString("receiver"))) {
			Bundle bundle = new Bundle();
			bundle.putInt("menu", 4);
			gotoActivity(HomeActivity.class, true, bundle);
		} else {
			// Any other start, including one with no extras, just closes this screen.
			finish();
		}
	}
}
