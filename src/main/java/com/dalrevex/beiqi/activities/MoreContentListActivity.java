/*
 * Lists companies in one category near the stored city and district and opens a detail screen for
 * a tapped row. Each onResume rebuilds the loading dialog, cache, parser and DataService, then
 * sends the city, district and a cat_id of "2" to the server. DataCallBack gets the JSON reply,
 * hides the dialog, and either shows the server's info text as the empty view or parses, caches
 * and lists the rows. The parsed list is kept so an item click can pass the matching bean to
 * MoreDetailActivity.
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
import com.dalrevex.beiqi.service.HospitalPsrse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MoreContentListActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private TextView tvEmptyView;
	private ImageView fanhui;
	private LoaddingDialog loaddingDialog;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	private HospitalPsrse hospitalPsrse;
	private DataService<HospitalBeans> dataService;
	private TextView tvAddCommoncial;
	/**
	 * Set only by a successful reply; click positions index into it, since the adapter is built
	 * from the same list.
	 */
	private List<HospitalBeans> hospitalBeans;

	@Override
	public void initView() {
		setContentView(R.layout.activity_more_contentlist);
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initView refetches each time the screen returns to the
		// foreground, for example after AddCommoncialActivity closes.
		initData();
	}

	public void initData() {
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		cacheImpl = new DataCacheImpl<HospitalBeans>(this);
		hospitalPsrse = new HospitalPsrse();
		dataService = new DataService<HospitalBeans>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "2");
		loadData();
	}

	private void loadData() {
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// If either preference is empty, both values come from IApplication; e.g. a saved city
		// with no district yet sends the located city and district as a pair.
		if (city.equals("") || district.equals("")) {
			city = IApplication.cityParent;
			district = IApplication.district;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("city", city);
		params.put("cat_id", "2");
		dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict", new AQuery(this), params);
	}

	public void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
		tvAddCommoncial = (TextView) findViewById(R.id.tvAddCommoncial);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		tvAddCommoncial.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Marks this screen as the source and passes the tapped bean as Serializable under
				// "more", the key MoreDetailActivity reads.
				bundle.putString("activity", "MoreContentListActivity");
				bundle.putSerializable("more", (Serializable) hospitalBeans.get(position));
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
			bundle.putString("cat_name", "医院");
			gotoActivity(AddCommoncialActivity.class, false, bundle);
			break;
		default:
			break;
		}
	}

	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject jsonObj) {
			super.callBack(jsonObj);
			// The dialog is hidden before the try so it closes even when the reply cannot be read.
			loaddingDialog.hide();
			try {
				// Status "1" means success; any other value shows the "info" text as the list's
				// empty view, and a JSON or parse exception leaves the list unchanged.
				if (!jsonObj.getString("status").equals("1")) {
					tvEmptyView.setText(jsonObj.getString("info"));
					listView.setEmptyView(tvEmptyView);
				} else {
					List<HospitalBeans> dataPase = hospitalPsrse.dataPase(jsonObj);
					hospitalBeans = dataPase;
					// Parsed rows go into the cache before they are displayed.
					cacheImpl.addListCache(dataPase);
					MoreContentListAdapter adapter = new MoreContentListAdapter(MoreContentListActivity.this, dataPase, R.layout.item_more_content_list);
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
			}
		}
	}
}
