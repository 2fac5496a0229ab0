/*
 * Lists the entries the server returns for cat_id 8 in the user's city and district. initView
 * inflates the layout and shows the loading dialog once. Every onResume rebuilds the cache, parser
 * and service and posts the location to the server. DataCallBack hides the dialog and either shows
 * the server's info text as the empty view, or parses, caches and binds the list with
 * MoreContentListAdapter. A row tap opens MoreDetailActivity with the chosen bean, fanhui goes
 * back, and tvAddCommoncial opens AddCommoncialActivity with this screen's category name.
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

public class ZaoJiaoZhongXinActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	private ImageView fanhui;
	private HirePsrse hirePsrse;
	private DataService<HospitalBeans> dataService;
	/**
	 * Set only on a successful reply. The item listener uses row positions as indexes, which match
	 * because the adapter wraps this list.
	 */
	public List<HospitalBeans> data ;
	private LoaddingDialog loaddingDialog;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	private TextView tvEmptyView;
	private TextView tvAddCommoncial;
	@Override
	public void initView() {
		setContentView(R.layout.activity_zaojiaozhongxin);
		// Shown just once, here; requests made on later resumes do not show the dialog again.
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		findViewById();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume fetches the list again from the server.
		initData();
	}
	public void initData(){
		cacheImpl = new DataCacheImpl<>(this);
		hirePsrse = new HirePsrse();
		dataService = new DataService<>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "8");
		loadData();
	}
	private void loadData(){
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// fall back to the application's location when none is saved
		if (city.equals("")||district.equals("")) {
			// Both values fall back together when either is empty, e.g. a saved city with an empty
			// district sends the application's pair.
			city=IApplication.cityParent;	
			district=IApplication.district;
		}
		Map<String,String> params = new HashMap<String, String>();
		params.put("district",district);
		params.put("city",city);
		// cat_id "8" matches the category used for the cache lookup in initData.
		params.put("cat_id", "8");
	    // The reply comes back through the DataCallBack given to the service in initData.
	    dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict",new AQuery(this),params);
	}
	public void findViewById() {
		listView = (ListView) findViewById(R.id.listView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		tvEmptyView = (TextView)findViewById(R.id.tvEmptyView);
		tvAddCommoncial = (TextView)findViewById(R.id.tvAddCommoncial);
	}

	@Override
	public void setListener() {
		// Needs the fields set by findViewById during initView.
		fanhui.setOnClickListener(this);
		tvAddCommoncial.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle=new Bundle();
				bundle.putString("activity", "MoreContentListActivity");
				// The tapped bean is passed as Serializable under "more", with a fixed "activity"
				// tag.
				bundle.putSerializable("more",data.get(position));
				gotoActivity(MoreDetailActivity.class, false, bundle);
	}
		});

	}

	@Override
	public void onClick(View v) {
		// Selects the action by view id; only these two views are wired to this listener.
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvAddCommoncial:
			Bundle bundle = new Bundle();
			// This screen's category label, sent under cat_name to the add screen.
			bundle.putString("cat_name", "早教中心");
			gotoActivity(AddCommoncialActivity.class,false,bundle);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Handles the server's JSON reply to the loadData request.
	 */
	class DataCallBack extends AbsDataCallBack{
		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				// Hidden before branching so both outcomes end with the dialog gone.
				loaddingDialog.hide();
				// Only the string status "1" means success; otherwise the server's info message
				// fills the empty view.
				if (!jsonObject.getString("status").equals("1")) {
				tvEmptyView.setText(jsonObject.getString("info"));
				listView.setEmptyView(tvEmptyView);
				}else {
					// The new list replaces data, is cached, and gets a fresh adapter, so row taps
					// match what is shown.
					data = hirePsrse.dataPase(jsonObject);
					cacheImpl.addListCache(data);
					MoreContentListAdapter adapter = new MoreContentListAdapter(ZaoJiaoZhongXinActivity.this, data, R.layout.item_more_content_list);
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				// A missing key or a parse error is printed here, and the adapter shown before
				// stays in place.
				e.printStackTrace();
			}
		}
	}
}
