/*
 * Lists businesses for the user's city and district under category "11", fetched from the
 * company-by-district endpoint. The fetch reruns on every onResume, with a loading dialog, and the
 * result arrives in DataCallBack. A status of "1" fills the ListView and caches the beans. Any
 * other status shows the "info" text as the list's empty view. Tapping an item opens
 * MoreDetailActivity with that bean, and the add link opens AddCommoncialActivity with the
 * category name.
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
 * 化妆品的界面
 */
public class HuaZhuangPInActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private ImageView fanhui;
	private LoaddingDialog loaddingDialog;
	/**
	 * Replaced on each successful response; item clicks index into it by position, so it must stay
	 * the same list the adapter shows.
	 */
	public List<HospitalBeans> data;
	private DataCacheImpl<HospitalBeans> cacheImpl;// 缓存数据
	private HirePsrse hirePsrse;
	private DataService<HospitalBeans> dataService;
	private TextView tvEmptyView, tvAddCommoncial;

	@Override
	public void initView() {
		setContentView(R.layout.activity_huazhaungpin);
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the list each time the screen comes back to the foreground,
		// building a new cache, service and dialog each time.
		initData();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		cacheImpl = new DataCacheImpl<HospitalBeans>(this);
		hirePsrse = new HirePsrse();
		dataService = new DataService<HospitalBeans>(new DataCallBack());
		cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "12");
		/**
		 * 加载对话框
		 */
		loaddingDialog = new LoaddingDialog(this);
		loaddingDialog.show();
		loadData();

	}

	/**
	 * 加载数据 按地区 city district 及 cat_id 获取
	 */
	private void loadData() {
		String city = this.getPreferenceString("city");
		String district = this.getPreferenceString("district");
		// If either stored value is empty, both city and district come from IApplication, so the
		// pair is never mixed from two sources.
		if (city.equals("") || district.equals("")) {
			city = IApplication.cityParent;
			district = IApplication.district;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("district", district);
		params.put("city", city);
		params.put("cat_id", "11");
		// The response comes back through the DataCallBack given to dataService in initData.
		dataService
				.getData(
						"http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict",
						new AQuery(HuaZhuangPInActivity.this), params);
	}

	public void findViewById() {
		listView = (ListView) this.findViewById(R.id.listView);
		fanhui = (ImageView) this.findViewById(R.id.fanhui);
		tvEmptyView = (TextView) this.findViewById(R.id.tvEmptyView);
		tvAddCommoncial = (TextView) this.findViewById(R.id.tvAddCommoncial);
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
				// putSerializable requires HospitalBeans to be Serializable; MoreDetailActivity
				// reads it back under "more".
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
			bundle.putString("cat_name", "化妆品");
			gotoActivity(AddCommoncialActivity.class, false, bundle);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取数据之后的回调
	 */
	class DataCallBack extends AbsDataCallBack {
		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);

			try {
				// The dialog is hidden before the status is read, so it closes on success and on
				// an error status. Any exception thrown later is swallowed, and the list keeps its
				// previous content.
				loaddingDialog.hide();
				if (jsonObject.getString("status").equals("1")) {
					data = hirePsrse.dataPase(jsonObject);
					cacheImpl.addListCache(data);
					MoreContentListAdapter adapter = new MoreContentListAdapter(
							HuaZhuangPInActivity.this, data,
							R.layout.item_more_content_list);
					listView.setAdapter(adapter);
				} else {
					// On a non-"1" status the server's "info" message becomes the empty-view text.
					tvEmptyView.setText(jsonObject.getString("info"));
					listView.setEmptyView(tvEmptyView);
				}

			} catch (Exception e) {
			}

		}
	}

}
