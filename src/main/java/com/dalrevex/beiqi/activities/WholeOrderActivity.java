/*
 * Paged list of all the user's orders, shown in a pull-to-refresh XListView. initView builds one
 * request map with the stored user id, type "2", page and size 10. onResume and onRefresh reset
 * the page to 1, while onLoadMore increments it, and each then calls getData. The callback parses
 * "orderinfo" into OrderList objects with Gson and attaches, by index, the goods from the parallel
 * "ordergoods" array of arrays. The back arrow and back key return to HomeActivity on menu 4 when
 * the screen was opened with an "activity" extra, and otherwise just finish.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.WholeOrderAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WholeOrderActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageView fanhui;
	private TextView title;
	private XListView menu_listview;
	private Map<String, String> map;
	private LoaddingDialog loaddingTimeoutUtil;
	/**
	 * 1-based page number, copied into map "page" before every request.
	 */
	private int page = 1;
	private WholeOrderAdapter adapter;
	private String activity;
	private Bundle bundle;
	/**
	 * Backing list of the adapter, changed in place and followed by notifyDataSetChanged.
	 */
	protected List<OrderList> orderLists;

	@Override
	public void initView() {
		setContentView(R.layout.activity_daipayfor);
		map = new HashMap<String, String>();
		menu_listview = (XListView) findViewById(R.id.menu_listview);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		title = (TextView) findViewById(R.id.title);
		title.setText("全部订单");
		map.put("user_id", getPreferenceString("user"));
		map.put("type", "2");
		map.put("page", page + "");
		map.put("size", "10");
		loaddingTimeoutUtil = new LoaddingDialog(this);
		menu_listview.setPullRefreshEnable(true);
		menu_listview.setXListViewListener(this);
		menu_listview.setPullLoadEnable(true);
		orderLists = new ArrayList<OrderList>();
		adapter = new WholeOrderAdapter(orderLists, this);
		menu_listview.setAdapter(adapter);
		// Null when the screen was started without extras, which both back handlers check.
		bundle=getIntent().getExtras(); 
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		loaddingTimeoutUtil.show();
		// Reloads from page 1 on every return to the screen, so pages loaded earlier by load-more
		// are replaced.
		page = 1;
		map.put("page", page + "");
		getData(map);

	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bundle!=null&&bundle.getString("activity")!=null) {
					Bundle bundle = new Bundle();
					bundle.putInt("menu", 4);
					gotoActivity(HomeActivity.class, true, bundle);
				}else{
					finish();
				}
			}
		});

	}

	public List<String> testData() {
		List<String> data = new ArrayList<String>();
		data.add("更新");
		data.add("关于");
		data.add("设置");
		data.add("退出");
		return data;

	}

	private void getData(Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyOrdersList", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);

						List<JSONArray> ordergoods = new ArrayList<JSONArray>();
						try {
							// Both indicators stop before parsing, so they also stop when the
							// response is null or parsing throws.
							menu_listview.stopRefresh();
							menu_listview.stopLoadMore();
							if (object != null) {
								// The loading dialog is hidden only for a non-null response; a
								// null one leaves it showing and turns off load-more below.
								loaddingTimeoutUtil.hide();
								if (object.getString("status").equals("1")) {

									JSONObject object3 = object
											.getJSONObject("info");
									JSONArray orderinfo = object3
											.getJSONArray("ordergoods");

									// Clearing only on page 1 makes refresh replace the list while
									// load-more appends to it.
									if (page == 1)
										orderLists.clear();
									Gson gson = new Gson();
									List<OrderList> test = gson.fromJson(
											object3.getString("orderinfo")
													.toString(),
											new TypeToken<List<OrderList>>() {
											}.getType());
									// The goods for order i are at index i of "ordergoods": with 3
									// orders, arrays 0 to 2 are read, and a shorter array throws,
									// so the catch drops the whole page.
									for (int i = 0; i < test.size(); i++) {
										JSONArray orderinfo2 = orderinfo
												.getJSONArray(i);
										List<OrderGoods> all = new ArrayList<OrderGoods>();
										for (int j = 0; j < orderinfo2.length(); j++) {
											OrderGoods orderGoods = gson
													.fromJson(
															orderinfo2
																	.getString(j),
															OrderGoods.class);
											all.add(orderGoods);
										}
										test.get(i).setProducts(all);
									}
									List<OrderList> teList = test;

									for (OrderList orderList : teList) {
										orderLists.add(orderList);
									}
									// Compares the accumulated total, not this page's count: a
									// first page of 7 orders turns load-more off.
									if (orderLists.size() < 10) {
										menu_listview.stopLoadMore();
										menu_listview.setPullLoadEnable(false);
									}
									adapter.notifyDataSetChanged();
									menu_listview.setRefreshTime(AdDateUtil
											.getNow());
								} else
									menu_listview.setEmptyView(findViewById(R.id.emptyView));

							} else {
								// No response at all disables further load-more.
								menu_listview.stopLoadMore();
								menu_listview.setPullLoadEnable(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onBackPressed() {
		if (bundle!=null&&bundle.getString("activity")!=null) {
			Bundle bundle = new Bundle();
			bundle.putInt("menu", 4);
			gotoActivity(HomeActivity.class, true, bundle);
		}else{
			finish();
		}
		
	}

	@Override
	public void onRefresh() {
		page = 1;
		map.put("page", page + "");
		getData(map);
	}

	@Override
	public void onLoadMore() {
		page += 1;
		
		map.put("page", page + "");
		getData(map);
	}
}
