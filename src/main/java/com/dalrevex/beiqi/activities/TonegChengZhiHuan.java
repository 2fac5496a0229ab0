/*
 * Fetches the local listings for one category from the server and shows them in a list, fetching
 * again on every resume. The city and district come from preferences, with the application-wide
 * values used when either one is empty. initView creates the views, the loading dialog and the
 * cache, and setListener wires the back button, the add button and row taps. DataCallBack hides
 * the dialog, then either shows the server's message as the empty view or parses, caches and binds
 * the rows. The data field that the callback sets is the list that row taps index into.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MoreContentListAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.HospitalBeans;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.HirePsrse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同城置换: the local-services list of category "13" (the next id after the other service lists,
 * 2 to 12) for the saved city and district, like YouLeChangActivity. A tapped entry opens
 * MoreDetailActivity; 添加 opens AddCommoncialActivity. The list is fetched again on each resume.
 */
public class TonegChengZhiHuan extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as cat_id in every request, so changing it changes which listings this screen shows.
	 */
	private static final String CAT_ID = "13";

	private ListView listView;
	private TextView tvEmptyView;
	private LoaddingDialog loaddingDialog;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	/**
	 * Only a successful callback sets this, and the same list is given to the adapter, so a tapped
	 * position always matches the row shown.
	 */
	private List<HospitalBeans> data;

	@Override
	public void initView() {
		setContentView(R.layout.activity_tongcheng);
		listView = (ListView) findViewById(R.id.listView);
		tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
		loaddingDialog = new LoaddingDialog(this);
		cacheImpl = new DataCacheImpl<HospitalBeans>(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than initView means that returning from the add or detail
		// screen shows fresh listings.
		loadData();
	}

	private void loadData() {
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// If either saved value is empty, both fall back together, so a saved city is never paired
		// with a default district.
		if (city.equals("") || district.equals("")) {
			city = IApplication.cityParent;
			district = IApplication.district;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("city", city);
		params.put("cat_id", CAT_ID);
		// Only DataCallBack hides the dialog again.
		loaddingDialog.show();
		new DataService<HospitalBeans>(new DataCallBack()).getData(
				"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict",
				new AQuery(this), params);
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.tvAddCommoncial).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("activity", "MoreContentListActivity");
				bundle.putSerializable("more", data.get(position));
				gotoActivity(MoreDetailActivity.class, false, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvAddCommoncial:
			Bundle bundle = new Bundle();
			bundle.putString("cat_name", "同城置换");
			gotoActivity(AddCommoncialActivity.class, false, bundle);
			break;
		default:
			break;
		}
	}

	class DataCallBack extends AbsDataCallBack {
		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			loaddingDialog.hide();
			try {
				// Only status "1" counts as success; any other status shows the server's "info"
				// text as the empty view, and any adapter set by an earlier load stays in place.
				if (!jsonObject.getString("status").equals("1")) {
					tvEmptyView.setText(jsonObject.getString("info"));
					listView.setEmptyView(tvEmptyView);
				} else {
					data = new HirePsrse().dataPase(jsonObject);
					// The parsed list is handed to the cache before it is bound to the list.
					cacheImpl.addListCache(data);
					listView.setAdapter(new MoreContentListAdapter(TonegChengZhiHuan.this, data,
							R.layout.item_more_content_list));
				}
			} catch (Exception e) {
				// A parse or JSON error is only logged, which leaves the list as it was before
				// this load.
				e.printStackTrace();
			}
		}
	}
}
