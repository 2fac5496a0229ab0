/*
 * Shows a paged list of products from a category endpoint and opens a product detail screen on
 * tap. initView requests page 1 with a page size of 10, and onLoadMore bumps the page in the same
 * parameter map and requests again. Each response is parsed from a JSON string nested under
 * "infos", its products are appended to allProducts, and the adapter is refreshed. Unlike the
 * other list screens in this package, no district, city or type parameters are sent.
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

import org.json.JSONObject;

public class DayNineActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView fanhui;
	/**
	 * One-based page number, advanced only by onLoadMore.
	 */
	private int page = 1;
	private XListView dayduyList;
	private saleAdapter adapter;
	private List<Product> allProducts;
	private Map<String, String> map;
	private LoaddingDialog loaddingTimeoutUtil;

	@Override
	public void initView() {
		setContentView(R.layout.activity_day_nine);
		map = new HashMap<String, String>();
		allProducts = new ArrayList<Product>();
		fanhui = (ImageView) findViewById(R.id.fanhui);
		dayduyList = (XListView) findViewById(R.id.nine_list);
		map.put("page", page + "");
		map.put("size", "10");
		loaddingTimeoutUtil=new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		// The request is sent before the adapter exists; the callback assumes adapter has been set
		// by the time the response arrives.
		getList(map);
		dayduyList.setPullRefreshEnable(false);
		dayduyList.setXListViewListener(this);

		// Load-more stays off until a response brings the running total to at least 10 products.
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
				// The tapped position is shifted down by one to index allProducts.
				Product product = allProducts.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putString("shipping_fee", product.getShipping_price());
				bundle.putString("goods_id", product.getGoods_id());
				bundle.putString("cat_id", product.getCat_id());
				bundle.putString("goods_name", product.getGoods_name());
				bundle.putString("old_price", product.getMarket_price());
				bundle.putString("new_price", product.getShop_price());
				bundle.putString("goods_sn", product.getGoods_sn());
				bundle.putString("goods_img",product.getGoods_img());
				bundle.putString("description", product.getGoods_desc());
				bundle.putString("give_integral",product.getGive_integral());
				gotoActivity(GoodDetailActivity.class, false, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back starts SaleActivity instead of finishing this screen.
		case R.id.fanhui:
			Intent intent = new Intent(this, SaleActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Empty; pull-to-refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The page is increased before sending, so the shared map requests the next page.
		page++;
		map.put("page", page + "");
		getList(map);
	}

	public void getList(Map<String, String> paramMap) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_jinribimai", paramMap,
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject obj,
							AjaxStatus stat) {
						super.callback(url, obj, stat);
						if (loaddingTimeoutUtil.isShow()) {
							loaddingTimeoutUtil.hide();
						}
						// refresh time is only updated after a response was handled without error
						boolean handled = false;
						try {
							if (obj != null) {
								if (obj.getString("status").equals("1")) {
									// The product list is read as text from infos.info and parsed
									// by Gson into Product objects.
									JSONObject json = obj.getJSONObject("infos");
									List<Product> products = new Gson()
											.fromJson(
													json.getString("info"),
													new TypeToken<List<Product>>() {
													}.getType());
									for (Product product : products) {
										allProducts.add(product);
									}
									// Uses the cumulative count: 10 after page 1 enables
									// load-more, and a later short page still leaves the total at
									// 10 or more.
									if (allProducts.size() < 10) {
										dayduyList.setPullLoadEnable(false);
									} else {
										dayduyList.setPullLoadEnable(true);
									}
									// Clears only this callback's temporary list; the products
									// were already copied into allProducts.
									products.clear();
								} else {
									// Status "0" disables load-more; other statuses leave it
									// unchanged.
									if (obj.getString("status").equals("0")) {
										dayduyList.setPullLoadEnable(false);
									}
								}
								handled = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Always refreshes the list and stops the load-more footer, whether or
							// not parsing succeeded.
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
