/*
 * Lists a shop's goods in a pullable grid, ten per page. initView reads shop_id from the launch
 * extras, creates a DataService reporting to DataCallBack, and loads page 1. A pull-down refresh
 * resets page to 1 and sets isFrash; a load-more increments page and clears isFrash. The callback
 * parses the JSON, replaces or appends to allData, rebuilds the adapter and ends the matching
 * gesture. Tapping an item opens ComboActivity, passing the launch bundle with goods_id added.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CircleWhoeDataAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.circle.CircleWholeBean;
import com.dalrevex.beiqi.service.CircleWholeDataParse;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.dalrevex.view.PullToRefreshLayout;
import com.dalrevex.view.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CircleWholeActivity extends BaseActivity implements
		View.OnClickListener {

	private PullableGridView gridView;
	private ImageView fanhui;
	public List<CircleWholeBean> data;
	private CircleWholeDataParse circleWholeDataParse;
	private DataService<CircleWholeBean> dataService;
	private HashMap<String, String> params;
	private Bundle bundle;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;
	public List<CircleWholeBean> allData;
	private String shop_id;
	/**
	 * Whether the pending request is a refresh: true replaces allData and ends with refreshFinish,
	 * false appends and ends with loadmoreFinish.
	 */
	private boolean isFrash = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_circlewhole);
		findViewById();
		params = new HashMap<String, String>();
		allData = new ArrayList<CircleWholeBean>();
		shop_id = this.getIntent().getExtras().getString("shop_id");
		initData();
	}

	public void initData() {
		// This is the launch extras bundle; item clicks add goods_id to it and reuse it for
		// ComboActivity.
		bundle = this.getIntent().getExtras();
		dataService = new DataService<CircleWholeBean>(new DataCallBack());
		circleWholeDataParse = new CircleWholeDataParse();
		loadData();
	}

	public void loadData() {
		// params is reused between calls, and its "size" of 10 matches the page-full test in the
		// callback.
		params.put("shop_id", shop_id);
		params.put("page", page + "");
		params.put("size", "10");
		dataService
				.getData(
						"http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=get_allGoodsByShop",
						aq, params);
	}

	/**
	 * Called from findViewById during initView, so both listeners are wired before the first
	 * response arrives.
	 */
	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built over allData, so the grid position indexes it directly.
				CircleWholeBean circleWholeBean = allData.get(position);
				bundle.putString("goods_id", circleWholeBean.getGoods_id());
				gotoActivity(ComboActivity.class, false, bundle);
			}
		});
	}

	private void findViewById() {
		gridView = (PullableGridView) findViewById(R.id.gridView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new RefreshListener());
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	public class DataCallBack extends AbsDataCallBack {
		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				// A status of "0" means nothing more to load: pull-up is disabled, a toast is
				// shown and the gesture is ended, while allData is left unchanged.
				if (jsonObject.getString("status").equals("0")) {

					gridView.setPullUp(false);
					T.show(CircleWholeActivity.this, "数据已全部加载",
							Toast.LENGTH_LONG);
					if (pullToRefreshLayout != null && isFrash) {
						pullToRefreshLayout.refreshFinish(0);
					} else if (pullToRefreshLayout != null && !isFrash) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
				} else {
					data = circleWholeDataParse.dataPase(jsonObject);
					// A short page marks the end; for example, 7 items on page 3 disables pull-up,
					// while a full 10 keeps it on.
					if (data == null || data.size() < 10) {
						gridView.setPullUp(false);
					} else {
						gridView.setPullUp(true);
					}

					if (isFrash) {

						allData.clear();
						if (data != null) {
							allData.addAll(data);
						}
					} else {

						if (data != null) {
							allData.addAll(data);
						}
					}
					// A new adapter is set over allData on every response, rather than notifying
					// the existing one.
					gridView.setAdapter(new CircleWhoeDataAdapter(
							CircleWholeActivity.this, allData));
					if (pullToRefreshLayout != null && isFrash) {
						pullToRefreshLayout.refreshFinish(0);
					} else if (pullToRefreshLayout != null && !isFrash) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			isFrash = true;
			page = 1;
			params.put("page", "" + page);
			loadData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			isFrash = false;
			// page advances before the request, so after page 2 has loaded, a load-more asks for
			// page 3.
			page = page + 1;
			params.put("page", "" + page);
			loadData();
		}

	}
}
