/*
 * Lists the entries the server returns for cat_id 9 in the user's city and district. Every
 * onResume rebuilds the cache, parser and data service, replaces the loading dialog and posts the
 * location to the server. DataCallBack receives the JSON reply and hides the dialog. On failure it
 * shows the server's info text as the list's empty view; on success it parses the list into data,
 * caches it and binds it with MoreContentListAdapter. A row tap opens MoreDetailActivity with the
 * matching bean, fanhui goes back, and tvAddCommoncial opens AddCommoncialActivity with this
 * screen's category name.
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

public class YouErYuanActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	private ImageView fanhui;
	private HirePsrse hirePsrse;
	private DataService<HospitalBeans> dataService;
	/**
	 * Set only by a successful reply. Row taps index it by position, which lines up because the
	 * same list backs the adapter.
	 */
	public List<HospitalBeans> data ;
	private LoaddingDialog loaddingDialog;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	private TextView tvEmptyView;
	private TextView tvAddCommoncial;
	@Override
	public void initView() {
		// The layout must be inflated before findViewById can find any of the views.
		setContentView(R.layout.activity_youeryuan);
		findViewById();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen fetches the list again.
		initData();
	}
	public void initData(){
		cacheImpl = new DataCacheImpl<>(this);
		hirePsrse = new HirePsrse();
		dataService = new DataService<>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "9");
		
		// Hides the dialog left from an earlier resume before replacing it, so only the newest one
		// stays on screen.
		if (loaddingDialog != null) {
			loaddingDialog.hide();
		}
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		loadData();
	}
	private void loadData(){
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// fall back to the application's location when none is saved
		if (city.equals("")||district.equals("")) {
			// Both values are replaced together even when only one is empty. For example, a saved
			// city with an empty district sends the application's city and district, so the pair
			// never mixes sources.
			city=IApplication.cityParent;
			district=IApplication.district;
		}
		// cat_id "9" picks this screen's category and matches the cache lookup in initData.
		Map<String,String> params = new HashMap<String, String>();
		params.put("district",district);
		params.put("city",city);
		params.put("cat_id", "9");
	    // The reply goes to the DataCallBack given to the service in initData.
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
		// Reads the fields set by findViewById, so initView must have run first.
		fanhui.setOnClickListener(this);
		tvAddCommoncial.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle=new Bundle();
				bundle.putString("activity", "MoreContentListActivity");
				// The bean is passed as Serializable under "more", along with a fixed "activity"
				// tag.
				bundle.putSerializable("more", data.get(position));
				gotoActivity(MoreDetailActivity.class, false, bundle);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the fanhui image and the add button use this listener; the list has its own item
		// listener.
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvAddCommoncial:
			Bundle bundle = new Bundle();
			// The cat_name value differs per screen and carries this list's category label.
			bundle.putString("cat_name", "幼儿园");
			gotoActivity(AddCommoncialActivity.class,false,bundle);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Handles the JSON reply to the request made in loadData.
	 */
	class DataCallBack extends AbsDataCallBack{
		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				// Hiding the dialog first means both the failure and the success branch leave it
				// dismissed.
				loaddingDialog.hide();
				// Any status other than the string "1" counts as failure.
				if (!jsonObject.getString("status").equals("1")) {
				tvEmptyView.setText(jsonObject.getString("info"));
				listView.setEmptyView(tvEmptyView);
				}else {
					// Replaces data, so later row taps see the new list. The list is then cached,
					// and a new adapter is bound on each reply.
					data = hirePsrse.dataPase(jsonObject);
					cacheImpl.addListCache(data);
					MoreContentListAdapter adapter = new MoreContentListAdapter(YouErYuanActivity.this, data, R.layout.item_more_content_list);
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
