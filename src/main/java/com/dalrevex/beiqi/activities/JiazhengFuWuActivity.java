/*
 * Shows a list of household-service companies for the user's city and district. Each time the
 * screen resumes, initData rebuilds the cache, parser and data service, and loadData posts the
 * location and a category id to the company-list endpoint. The reply arrives in the DataCallBack
 * inner class, which fills the shared data field and a new list adapter, or shows the server's
 * message in the empty view. Row clicks read that same data field to open the detail screen, and
 * the two other controls go back or open the add-company form.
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
 * @ClassName: JiazhengFuWuActivity
 * @Description: 家政服务
 * 
 */
public class JiazhengFuWuActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Turns the response JSON into the HospitalBeans list; recreated on every resume together with
	 * the cache and data service.
	 */
	private HirePsrse hirePsrse;
	private DataService<HospitalBeans> dataService;
	private DataCacheImpl<HospitalBeans> cacheImpl;
	private TextView tvEmptyView, tvAddCommoncial;
	private ImageView fanhui;
	private ListView listView;
	private LoaddingDialog loaddingDialog;
	/**
	 * Set only by the success branch of the callback; row clicks index into it by position, so it
	 * has to match the rows the adapter shows.
	 */
	public List<HospitalBeans> data;

	@Override
	public void initView() {
		setContentView(R.layout.activity_jiazhengfuwu);
		// The dialog is shown once here and hidden by the callback when a response arrives.
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail or add screen reloads the list.
		initData();
	}

	/**
	 * 
	 * @Description: 请求网络
	 * 
	 */
	public void initData() {
		cacheImpl = new DataCacheImpl<HospitalBeans>(this);
		hirePsrse = new HirePsrse();
		dataService = new DataService<HospitalBeans>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "13");
		loadData();
	}

	/**
	 * 
	 * @Description: 加载网络数据
	 * 
	 */
	private void loadData() {
		String city = getPreferenceString("city");
		String district = getPreferenceString("district");
		// If either stored value is empty, both are replaced by the application-wide values, so
		// city and district always come from the same source.
		if (city.equals("") || district.equals("")) {
			city = IApplication.cityParent;
			district = IApplication.district;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("city", city);
		params.put("cat_id", "12");
		dataService
				.getData(
						"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict",
						new AQuery(this), params);
	}

	/**
	 * 
	 * @Description: 初始化控件
	 * 
	 */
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
			bundle.putString("cat_name", "家政服务");
			gotoActivity(AddCommoncialActivity.class, false, bundle);
			break;
		}
	}

	/**
	 * 
	 * 返回数据解析
	 * 
	 */
	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				// The dialog is hidden before the status is read, so it also closes on a failure
				// reply.
				loaddingDialog.hide();
				if (jsonObject.getString("status").equals("1")) {

					data = hirePsrse.dataPase(jsonObject);
					cacheImpl.addListCache(data);
					MoreContentListAdapter adapter = new MoreContentListAdapter(
							JiazhengFuWuActivity.this, data,
							R.layout.item_more_content_list);
					listView.setAdapter(adapter);

				} else {
					// Any other status puts the server's info text in the empty view; the adapter
					// is left untouched.
					tvEmptyView.setText(jsonObject.getString("info"));
					listView.setEmptyView(tvEmptyView);
				}
			} catch (Exception e) {
				// A missing status or info key lands here and is only logged.
				e.printStackTrace();
			}
		}
	}
}
