/*
 * Shows a paged list of promoted products fetched from the server and opens a product detail
 * screen when a row is tapped. initView builds one shared parameter map, shows a loading dialog
 * and requests page 1. onLoadMore bumps the page in that same map and requests again. Each
 * response callback appends parsed products to allProducts, which the adapter displays, then
 * decides whether further pages may be loaded. The back button starts SaleActivity.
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

public class DayDayNineActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView fanhui;
	/**
	 * One-based page number sent to the server; it only grows, through onLoadMore.
	 */
	private int page = 1;
	private XListView dayduyList;
	private saleAdapter adapter;

	private List<Product> allProducts;
	/**
	 * Request parameters shared by every call, so later pages keep the same size, district, city
	 * and type and differ only in page.
	 */
	private Map<String, String> map;
	private LoaddingDialog loaddingTimeoutUtil;

	@Override
	public void initView() {
		setContentView(R.layout.activity_day_nine);
		map = new HashMap<String, String>();
		allProducts = new ArrayList<Product>();
		fanhui = (ImageView) findViewById(R.id.fanhui);
		dayduyList = (XListView) findViewById(R.id.nine_list);
		// Each request asks for pages of 10 items, starting at page 1.
		map.put("page", page + "");
		map.put("size", "10");
		// The district from IApplication is used when it is non-empty; otherwise a fixed default
		// district is sent. The city below follows the same rule.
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
		// The same endpoint is queried by DaybuyActivity with type 0; here type 2 selects this
		// screen's product set.
		map.put("type", "2");
		loaddingTimeoutUtil=new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		// The request goes out before the adapter is created, so the callback relies on adapter
		// being assigned by the time the response arrives.
		getList(map);
		// Pull-to-refresh stays off, and load-more stays off until a response shows at least 10
		// products.
		dayduyList.setPullRefreshEnable(false);
		dayduyList.setXListViewListener(this);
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
				// The tapped position is shifted by one to index allProducts, so row 1 maps to
				// allProducts.get(0).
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
		// Back opens SaleActivity as a new screen rather than finishing this one.
		case R.id.fanhui:
			Intent intent = new Intent(this, SaleActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Left empty because pull-to-refresh is switched off in initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent, so the shared map already carries the
		// next page number.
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
						// The dialog is hidden on every response, including failed ones where obj
						// is null.
						if (loaddingTimeoutUtil.isShow()) {
							loaddingTimeoutUtil.hide();
						}
						// refresh time is only updated after a response was handled without error
						boolean handled = false;
						try {
							if (obj != null) {
								if (obj.getString("status").equals("1")) {
									JSONArray array = obj.getJSONArray("info");
									for(int i=0;i<array.length();i++){
										// Each element of "info" is read as JSON text and parsed
										// by Gson into a list of products; empty elements are
										// skipped.
										if(!array.getString(i).equals("")){
											List<Product> products = new Gson()
													.fromJson(array
															.getString(i),
															new TypeToken<List<Product>>() {
															}.getType());
											allProducts.addAll(products);
										}
									}
									// The check uses the running total across pages, not this
									// page's count: 10 products after page 1 enables load-more,
									// and 3 more on page 2 give 13, which keeps it enabled.
									if (allProducts.size() < 10) {
										dayduyList.setPullLoadEnable(false);
									} else {
										dayduyList.setPullLoadEnable(true);
									}
								}
								else {
									// Status "0" turns load-more off; any other non-"1" status
									// leaves it as it was.
									if (obj.getString("status").equals("0")) {
										dayduyList.setPullLoadEnable(false);
									}

								}
								// Reached only when obj was non-null and parsing threw nothing.
								handled = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs on every response so the list redraws and the load-more footer
							// stops spinning, even after an exception.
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
