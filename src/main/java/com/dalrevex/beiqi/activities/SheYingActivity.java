/*
 * Lists companies in category "4" for the user's city and district, fetches them from a remote
 * service, and opens a detail screen for a tapped row. A loading dialog is shown in initView and
 * hidden by DataCallBack when a response arrives. onResume rebuilds the cache, parser and
 * DataService and requests the list again each time the screen returns to the foreground. On
 * status "1" the parsed list replaces data, is added to the local cache and feeds a new adapter.
 * Otherwise the server's "info" text becomes the list's empty view. The add button opens
 * AddCommoncialActivity with cat_name 摄影.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
 * 
 * @ClassName: SheYingActivity
 * @Description: 摄影
 */
public class SheYingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvEmptyView;
	private TextView tvAddCommerical;
	private ListView listView;
	/**
	 * Backs both the adapter and the item click handler, and stays null until the first successful
	 * response.
	 */
	public List<HospitalBeans> data;
	private DataService<HospitalBeans> dataService;
	private ImageView fanhui;
	private HirePsrse hirePsrse;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_sheying);
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	public void initData() {
		cacheImpl = new DataCacheImpl<HospitalBeans>(this);
		hirePsrse = new HirePsrse();
		dataService = new DataService<HospitalBeans>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "4");
		loadData();
	}

	private void loadData() {
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// If either preference is empty, both values are replaced together from IApplication, so a
		// stored city is never paired with a default district.
		if(city.equals("")||district.equals("")){
			city = IApplication.cityParent;
			district = IApplication.district;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("city", city);
		// This is the same category id "4" that the cache lookup in initData uses.
		params.put("cat_id", "4");
		dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict",
				new AQuery(this), params);
	}

	/**
	 * init view
	 */
	public void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
		tvAddCommerical = (TextView) findViewById(R.id.tvAddCommoncial);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		tvAddCommerical.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("activity", "MoreContentListActivity");
				// The position indexes data directly, so data must be the same list that was given
				// to the current adapter.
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
			// cat_name=摄影
			getPreferenceString("user");
			Bundle bundle = new Bundle();
			bundle.putString("cat_name", "摄影");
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
			// The dialog is hidden before the status is checked, so it closes on both success and
			// error responses.
			loaddingDialog.hide();
			try {
				// Status "1" is the success case. Any other status shows the server's "info"
				// message through the empty view. A JSON error is caught and leaves the list as it
				// was.
				if (jsonObject.getString("status").equals("1")) {
					data = hirePsrse.dataPase(jsonObject);
					cacheImpl.addListCache(data);
					MoreContentListAdapter adapter = new MoreContentListAdapter(SheYingActivity.this, data, R.layout.item_more_content_list);
					listView.setAdapter(adapter);
				} else {
					tvEmptyView.setText(jsonObject.getString("info"));
					listView.setEmptyView(tvEmptyView);
				}
			} catch (Exception e) {
			}
		}
	}
}
