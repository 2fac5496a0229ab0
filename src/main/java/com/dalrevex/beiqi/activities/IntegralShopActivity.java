/*
 * Lists exchange goods in a pull-to-refresh grid, requested ten per page. initView puts the page
 * and size parameters in the shared map, binds the adapter to allData and makes the first loadData
 * call. RefreshListener later rewrites the page entry and calls loadData again, setting isFrash so
 * the callback knows whether a refresh or a load-more just finished. The callback appends the
 * parsed items to allData, which both the adapter and the item click handler read. Tapping an item
 * copies its fields into a Bundle for the detail screen.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.IntegralShopAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.view.PullToRefreshLayout;
import com.dalrevex.view.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IntegralShopActivity extends BaseActivity implements View.OnClickListener {

	private PullableGridView girdView;
	/**
	 * This is the list the adapter was built on, so grid positions index straight into it.
	 */
	private List<IntegerShopEntity> allData;
	private IntegralShopAdapter adapter;
	/**
	 * These request parameters are reused for every call. After initView, only the "page" entry
	 * changes.
	 */
	private HashMap<String, String> map;
	/**
	 * The page number starts at 1. A refresh resets it to 1, which also makes the callback clear
	 * allData.
	 */
	private int page = 1;
	/**
	 * The listener assigns this on the first pull, so it is still null during the initial load and
	 * the callback then skips both finish calls.
	 */
	public PullToRefreshLayout pullToRefreshLayout;
	/**
	 * This is true after a pull-down refresh and false after a load-more. It selects refreshFinish
	 * or loadmoreFinish in the callback.
	 */
	private boolean isFrash = false;
	private ImageView fanhui;
	protected LoaddingDialog loaddingTimeoutUtil;

	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_shop);
		girdView = (PullableGridView) findViewById(R.id.girdView);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		map = new HashMap<String, String>();
		allData = new ArrayList<IntegerShopEntity>();
		loaddingTimeoutUtil = new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		map.put("page", page + "");
		map.put("size", 10 + "");
		((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(new RefreshListener());
		adapter = new IntegralShopAdapter(this, allData);
		girdView.setAdapter(adapter);
		loadData(map);
	}

	@Override
	public void setListener() {
		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position maps directly onto allData because the adapter shares that list.
				IntegerShopEntity product = allData.get(position);
				Bundle bundle = new Bundle();
				// Three keys differ from their getter names (shipping_fee, integral, description),
				// so the receiving screen depends on the key strings rather than the entity
				// fields.
				bundle.putString("shipping_fee", product.getShipping_price());
//				运费
				bundle.putString("goods_id", product.getGoods_id());
//				商品id
				bundle.putString("cat_id", product.getCat_id());
//				分类id
				bundle.putString("goods_name", product.getGoods_name());
//				商品名称
				bundle.putString("integral", product.getExchange_integral());
//				积分
				bundle.putString("goods_sn", product.getGoods_sn());
//				商品编号
				bundle.putString("goods_img", product.getGoods_img());
//				商品图片
				bundle.putString("description", product.getGoods_desc());
//				商品描述
				bundle.putString("give_integral", product.getGive_integral());
//				赠送积分
				gotoActivity(IntegerGoodDetailActivity.class, false, bundle);
			}
		});
		fanhui.setOnClickListener(this);
	}

	/**
	 * 加载积分商品列表
	 * 
	 * @param map
	 */
	public void loadData(Map<String, String> map) {
		AQuery aQuery = new AQuery(this);
		aQuery.ajax("http://203.0.113.10:81/shop/app/index.php/Admin/category/get_exchagegoods", map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (loaddingTimeoutUtil.isShow())
					loaddingTimeoutUtil.hide();
				// Page 1 replaces the list instead of appending to it. Because this runs before
				// the status check, a page-1 reply without items leaves the grid empty.
				if (page == 1) {
					allData.clear();
				}
				try {
					if (json != null && json.getString("status").equals("1")) {
						JSONObject strjson = json.getJSONObject("infos");
						List<IntegerShopEntity> list = new Gson().fromJson(strjson.getString("info"), new TypeToken<List<IntegerShopEntity>>() {
						}.getType());
						// A short page, such as 7 items when size is 10, means no more data, so
						// pull-up is disabled. Exactly 10 items keeps pull-up enabled even if the
						// next page turns out empty.
						if (list.size() < 10) {
							girdView.setPullUp(false);
						} else {
							girdView.setPullUp(true);
						}

						for (IntegerShopEntity integerShopEntity : list) {
							allData.add(integerShopEntity);
						}
						list.clear();
					} else {
						T.show(IntegralShopActivity.this, "已加载全部商品", 0);
						girdView.setPullUp(false);
					}
					// Only one finish call runs, chosen by isFrash, and only after a pull has
					// stored the layout.
					if (pullToRefreshLayout != null && isFrash) {
						pullToRefreshLayout.refreshFinish(0);
					} else if (pullToRefreshLayout != null && !isFrash) {
						pullToRefreshLayout.loadmoreFinish(0);
					}
					// The adapter is notified last, after allData has its final contents for this
					// page.
					adapter.notifyDataSetChanged();// 通知数据更新
				} catch (Exception e) {
				}
			}
		});
	}

	// 下拉刷新，加载更多的监听器
	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			isFrash = true;
			IntegralShopActivity.this.pullToRefreshLayout = pullToRefreshLayout;
			page = 1;
			map.put("page", page + "");
			loadData(map);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isFrash = false;
			// The page is advanced before the request, for example from 2 to 3, and the map is
			// updated so loadData sends "3".
			page = page + 1;
			map.put("page", page + "");
			loadData(map);
			// The layout is stored after loadData starts. This still works because the ajax
			// callback runs later.
			IntegralShopActivity.this.pullToRefreshLayout = pullToRefreshLayout;
		}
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

	@Override
	public void onBackPressed() {
		// When the screen was opened with a "type" extra, back goes to HomeActivity through
		// gotoActivity instead of the default back behaviour.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("type") != null){
			gotoActivity(HomeActivity.class, true);
		}
		else{
			super.onBackPressed();
		}
	}

}
