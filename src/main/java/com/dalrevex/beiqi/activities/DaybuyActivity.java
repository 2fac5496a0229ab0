/*
 * Lists promoted products by location, paging through the results and opening a detail screen on
 * tap. initView fills a shared parameter map with page, size, district, city and type 0, then
 * requests page 1 behind a loading dialog. onLoadMore advances the page and requests again. The
 * callback appends parsed products to allProducts and enables load-more only when the total
 * reaches 10. It shows an empty view when the very first page reports status "0".
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.saleAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ListSale;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaybuyActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView fanhui;
	/**
	 * One-based page number; the callback reads it to tell a first-page empty result from the end
	 * of later pages.
	 */
	private int page = 1;
	private XListView dayduyList;
	private saleAdapter adapter;
	/**
	 * Declared but not read or assigned by any method shown.
	 */
	private ListSale listSale;
	private List<Product> allProducts;
	/**
	 * Request parameters reused by every call; only "page" changes between requests.
	 */
	private Map<String, String> map;
	private LoaddingDialog loaddingTimeoutUtil;

	@Override
	public void initView() {
		setContentView(R.layout.activity_day_buy);
		map = new HashMap<String, String>();
		allProducts = new ArrayList<Product>();
		fanhui = (ImageView) findViewById(R.id.fanhui);
		dayduyList = (XListView) findViewById(R.id.day_buy_list);
		// The loading dialog is created before the request so the callback can hide it.
		loaddingTimeoutUtil=new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		map.put("page", page + "");
		map.put("size", "10");
		// A non-empty district from IApplication is sent; otherwise a fixed default district is
		// used. The city below follows the same rule.
		if (IApplication.district != null
				&& !IApplication.district.equals("")) {
			map.put("district", IApplication.district);
		} else {
			map.put("district", "未央区");
		}
		if (IApplication.cityParent != null
				&& !IApplication.cityParent.equals("")) {
			map.put("city", IApplication.cityParent);
		} else {
			map.put("city", "西安");
		}
		// Type 0 asks the same endpoint that DayDayNineActivity queries with type 2.
		map.put("type", "0");
		// The request is issued before the adapter is assigned; the callback depends on adapter
		// being set when the response arrives.
		getList(map);
		dayduyList.setPullRefreshEnable(false);
		dayduyList.setXListViewListener(this);
		// Load-more starts disabled and is turned on only by a response.
		dayduyList.setPullLoadEnable(false);
		adapter = new saleAdapter(this, allProducts);
		dayduyList.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		dayduyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are one position ahead of allProducts, so position 1 reads index 0.
				Product product = allProducts.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("shipping_fee", product.getShipping_price());
				bundle.putString("goods_id", product.getGoods_id());
				bundle.putString("cat_id", product.getCat_id());
				bundle.putString("goods_name", product.getGoods_name());
				bundle.putString("old_price", product.getMarket_price());
				bundle.putString("new_price", product.getShop_price());
				bundle.putString("goods_sn", product.getGoods_sn());
				bundle.putString("goods_img", product.getGoods_img());
				bundle.putString("description", product.getGoods_desc());
				bundle.putString("give_integral", product.getGive_integral());
				gotoActivity(GoodDetailActivity.class, false, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// Back opens SaleActivity as a new screen.
			Intent intent = new Intent(this, SaleActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty because pull-to-refresh is turned off in initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Advanced before the request, so a failed request still leaves the page counter moved
		// forward.
		page++;
		map.put("page", page + "");
		getList(map);
	}

	public void getList(Map<String, String> paramMap) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_promoteGoodsListByType", paramMap, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus stat) {
						super.callback(url, obj, stat);
						// Hidden on every response, even when obj is null.
						if (loaddingTimeoutUtil.isShow()) {
							loaddingTimeoutUtil.hide();
						}
						// refresh time is only updated after a response was handled without error
						boolean handled = false;
						try {
							if (obj != null) {
								if (obj.getString("status").equals("1")) {
									JSONArray array = obj.getJSONArray("info");
									for (int i = 0; i < array.length(); i++) {
										// Each non-empty element of "info" is JSON text for a list
										// of products, parsed by Gson and appended.
										if (!array.getString(i).equals("")) {
											List<Product> products = new Gson()
													.fromJson(
															array.getString(i),
															new TypeToken<List<Product>>() {
															}.getType());
											allProducts.addAll(products);
										}
									}
									// Compares the cumulative total: 10 after page 1 turns
									// load-more on, and a later short page still leaves the total
									// at 10 or more.
									if (allProducts.size() < 10) {
										dayduyList.setPullLoadEnable(false);
									} else {
										dayduyList.setPullLoadEnable(true);
									}
								} else if (obj.getString("status").equals("0") && page == 1) {
									// Status "0" on page 1 means nothing to show, so the layout's
									// empty view is attached to the list.
									dayduyList.setEmptyView(findViewById(R.id.emptyView));
								} else if (obj.getString("status").equals("0")) {
									// Status "0" on a later page means no more results, so
									// load-more is turned off.
									dayduyList.setPullLoadEnable(false);
								}
								// Set only after a non-null response was processed without an
								// exception.
								handled = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs for every response, so the list redraws and the load-more
							// footer stops even after a failure.
							adapter.notifyDataSetChanged();
							dayduyList.stopLoadMore();
							if (handled) {
								dayduyList.setRefreshTime(AdDateUtil.getNow());
							}
						}

					}
				});
	}

}
