/*
 * Lists businesses with cat_id 3 in the user's city and district. Each onResume shows a loading
 * dialog and builds a cache, a parser and a DataService wired to the inner DataCallBack, then
 * posts city, district and cat_id to the server. The callback parses the reply into data, caches
 * it and binds it to the list. Tapping a row opens MoreDetailActivity with that item; the add
 * button opens AddCommoncialActivity with cat_name 理发店.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * 理发店界面
 * 
 */
public class HireActivity extends BaseActivity implements OnClickListener {
	private TextView tvEmptyView, tvAddCommonical;
	private LoaddingDialog loaddingDialog;
	private HirePsrse hirePsrse;
	private DataService<HospitalBeans> dataService;
	/**
	 * Filled only by a successful callback; the item click handler indexes it by list position, so
	 * it must be the same list the adapter holds.
	 */
	public List<HospitalBeans> data;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	private ImageView fanhui;
	private ListView listView;

	@Override
	public void initView() {
		setContentView(R.layout.activity_hair);
		findViewById();
	}

	/**
	 * Reloading here refreshes the list every time the screen comes back to the front, not just on
	 * first creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * New dialog, cache, parser and service objects are created on every call.
	 */
	public void initData() {
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		cacheImpl = new DataCacheImpl<HospitalBeans>(this);
		hirePsrse = new HirePsrse();
		dataService = new DataService<HospitalBeans>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "3");
		loadData();
	}

	/**
	 * Stored preferences take priority; an empty city falls back to IApplication.cityParent and an
	 * empty district to IApplication.district.
	 */
	private void loadData() {
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		if(city.equals("")){
			city = IApplication.cityParent;
		}
		if(district.equals("")){
			district = IApplication.district;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("city", city);
		params.put("cat_id", "3");
		dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict", new AQuery(this),
				params);
	}

	/**
	 * This no-argument overload sits beside Activity's findViewById(int); setListener uses fanhui
	 * and tvAddCommonical, so they must be assigned here first.
	 */
	public void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
		tvAddCommonical = (TextView) findViewById(R.id.tvAddCommoncial);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("activity", "MoreContentListActivity");
				// The clicked item is passed as a Serializable under "more", together with an
				// "activity" tag naming the caller.
				bundle.putSerializable("more", (HospitalBeans) data.get(position));
				gotoActivity(MoreDetailActivity.class, false, bundle);
			}
		});
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		tvAddCommonical.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvAddCommoncial:
			Bundle bundle = new Bundle();
			bundle.putString("cat_name", "理发店");
			gotoActivity(AddCommoncialActivity.class, false, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the loading dialog first, so it closes whatever the outcome. Status "1" means the
	 * reply is parsed, cached and shown; any other status puts the server's info text in the empty
	 * view. Exceptions, including a null reply, are dropped and the list stays as it was.
	 */
	class DataCallBack extends AbsDataCallBack {
		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			loaddingDialog.hide();
			try {
				if (jsonObject.getString("status").equals("1")) {
					data = hirePsrse.dataPase(jsonObject);
					cacheImpl.addListCache(data);
					MoreContentListAdapter adapter = new MoreContentListAdapter(HireActivity.this, data,
							R.layout.item_more_content_list);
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
