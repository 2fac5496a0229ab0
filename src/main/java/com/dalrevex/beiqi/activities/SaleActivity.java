/*
 * Lists promoted goods for the user's city and district in a grid, one page of 10 at a time.
 * initView sets up the grid, the request parameters and a location receiver. Each onResume goes
 * back to page 1 and calls initLocation. That fetches at once if the application already holds a
 * location, or else offers a retry dialog; a later location broadcast can also start a fetch.
 * Pull-down and pull-up change the shared page number and call getList, whose callback merges the
 * reply into allProducts and ends the pull.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.saleAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.tools.NetUtil;
import com.dalrevex.beiqi.tools.ScreenUtils;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.view.PullToRefreshLayout;
import com.dalrevex.view.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleActivity extends BaseActivity implements View.OnClickListener {

	private saleAdapter adapter;
	private PullableGridView girdView;
	private List<Product> allProducts;
	protected PullToRefreshLayout pullToRefreshLayout;
	private EditText searchBar;
	private ImageView searchBtn;
	/**
	 * Request parameters shared by every getList call: page and size are set in initView, city and
	 * district are added by initLocation or LocationBroadcast, and callers change page in place
	 * before each fetch.
	 */
	private Map<String, String> map;
	private int page = 1;
	/**
	 * True for a pull-down refresh and false for a load-more; getList's callback and loadFailed
	 * use it to pick which pull to finish and whether to roll page back.
	 */
	private boolean isFrash = false;
	private String city;
	private String district;
	/**
	 * Lets only the first location broadcast trigger a fetch; it is set false after that one.
	 */
	private boolean isReLocation = true;
	private LocationBroadcast locationBroadcast;
	/**
	 * Shown in initView and hidden by the first getList callback, by initLocation when no location
	 * is known, or by a location broadcast; getDialog's retry replaces it with a new one.
	 */
	private LoaddingDialog loaddingTimeoutUtil;
	private IApplication application;

	@Override
	public void initView() {
		setContentView(R.layout.activity_sale_shop);
		girdView = (PullableGridView) findViewById(R.id.girdView);
		searchBar = (EditText) findViewById(R.id.search_sale_bar);
		searchBtn = (ImageView) findViewById(R.id.search_sale_btn);
		allProducts = new ArrayList<Product>();

		findViewById(R.id.fanhui).setOnClickListener(this);
		map = new HashMap<String, String>();
		map.put("page", page + "");
		// Page size 10 matches the threshold getList uses to detect the last page.
		map.put("size", "10");
		loaddingTimeoutUtil=new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		
		
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new RefreshListener());
		adapter = new saleAdapter(this, allProducts);
		girdView.setAdapter(adapter);
		// The receiver stays registered until onDestroy.
		registerBrocast();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen fetches the list again from page 1.
		page = 1;
		map.put("page", page + "");
		initLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initView.
		unregisterReceiver(locationBroadcast);
	}



	@Override
	public void setListener() {
		searchBtn.setOnClickListener(this);
		girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes allProducts directly, the same list the adapter shows.
				Product product = allProducts.get(position);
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
				// Marks the screen the detail page was opened from.
				bundle.putString("activity", "SaleActivity");
				String shop_id = product.getShop_id();
				bundle.putString("shop_id", shop_id);
				gotoActivity(GoodDetailActivity.class, false, bundle);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.search_sale_btn:
			// Only a non-empty field starts a search; the trimmed text goes as key, which
			// SearchGoodsActivity reads in initView.
			if (!TextUtils.isEmpty(searchBar.getText())) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("key", searchBar.getText().toString().trim());
				intent.putExtras(bundle);
				intent.setClass(this, SearchGoodsActivity.class);

				startActivity(intent);
			}else{
				T.show(this, "输入不能为空", 0);
			}
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	public void getList(Map<String, String> map) {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_promoteGoodsListByDistrict", map,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						if (loaddingTimeoutUtil.isShow()) {
							loaddingTimeoutUtil.hide();
						}
						// A first page replaces the list instead of appending to it, and the grid
						// goes back to the top.
						if (page == 1) {
							allProducts.clear();
							girdView.setSelection(0);
						}
						// The item count before this page's items, used below for the toast text and
						// for the scroll position; a page 1 starts from none.
						int size = allProducts.size();
						try {
							if (object != null) {
								if (object.getString("status").equals("1")) {
									// info is an array whose entries are themselves JSON text for
									// a product list; each non-empty entry is parsed with Gson and
									// appended, so one reply may add several batches.
									JSONArray jsonArray = object
											.getJSONArray("info");
									for (int i = 0; i < jsonArray.length(); i++) {
										if (!jsonArray.getString(i).equals("")) {
											List<Product> products = new Gson()
													.fromJson(jsonArray
															.getString(i),
															new TypeToken<List<Product>>() {
															}.getType());
											// A batch of fewer than 10 (the page size) is taken as
											// the last page and turns pull-up off. Example: 7
											// items show "已加载全部商品"; no items on an empty
											// list show "暂无数据".
											if (products.size() < 10) {
												if (size == 0 && products.isEmpty()) {
													T.show(SaleActivity.this,
															"暂无数据", 0);
												} else {
													T.show(SaleActivity.this,
															"已加载全部商品", 0);
												}
												((PullableGridView) girdView)
														.setPullUp(false);
											} else {
												((PullableGridView) girdView)
														.setPullUp(true);
											}
											allProducts.addAll(products);
										}
									}

								} else if (object.getString("status").equals(
										"0")) {
									((PullableGridView) girdView)
											.setPullUp(false);
								}

								// pullToRefreshLayout stays null until the user first pulls, so
								// the load started from onResume ends no pull; after that, isFrash
								// picks refresh or load-more.
								if (pullToRefreshLayout != null && isFrash) {
									pullToRefreshLayout.refreshFinish(0);
								} else if (pullToRefreshLayout != null
										&& !isFrash) {
									pullToRefreshLayout.loadmoreFinish(0);
								}
								adapter.notifyDataSetChanged();
								// Scrolls to the first item of the new page, because size was
								// taken before the append. Example: with 10 items held, page 2
								// adds 10 and the selection goes to index 10.
								girdView.setSelection(size);
							} else {
								loadFailed();
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadFailed();
						}
					}
				});
	}

	/** Ends the pull as failed and steps a failed load-more's page back, so it is asked again. */
	private void loadFailed() {
		// Example: a failed request for page 3 leaves page at 2, so the next pull-up asks for 3
		// again; page 1 is never lowered.
		if (!isFrash && page > 1)
			page--;
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
		}
	}

	class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Keeps the layout so the getList callback can end this pull.
			SaleActivity.this.pullToRefreshLayout = pullToRefreshLayout;
			isFrash = true;
			// A refresh starts from page 1, so the callback clears the old list.
			page = 1;
			map.put("page", page + "");
			getList(map);
		}

		@Override
		public void onLoadMore(
				final PullToRefreshLayout pullToRefreshLayout) {
			isFrash = false;
			// page moves on before the request; loadFailed moves it back if the request fails.
			page++;
			map.put("page", page + "");
			getList(map);
			SaleActivity.this.pullToRefreshLayout = pullToRefreshLayout;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		gotoActivity(HomeActivity.class, true);
	}

	/**
	 * Builds the dialog offered when no location is known, without showing it. Retry checks the
	 * network: state 0 shows a message and closes; otherwise it asks the application for a
	 * location and shows a fresh loading dialog.
	 */
	public Dialog getDialog() {
		final Dialog dialog = new Dialog(this, R.style.BottomViewTheme_Defalut);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_retry_location, null);
		final TextView retry = (TextView) view.findViewById(R.id.tvRetry);
		TextView tvCancle = (TextView) view.findViewById(R.id.tvCancle);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int networkState = NetUtil.getNetworkState(SaleActivity.this);
				if (networkState == 0) {
					retry.setText("网络断开，请设置网络");
					T.show(SaleActivity.this, "网络断开，请设置网络", 0);
					dialog.dismiss();

				} else {
					application.requestLocation();
					loaddingTimeoutUtil = new LoaddingDialog(SaleActivity.this);
					loaddingTimeoutUtil.show();
					dialog.dismiss();
				}
			}
		});

		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is three quarters of the screen width; a 1080 px screen gives 810 px.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				(int) (ScreenUtils.screenWidth(SaleActivity.this) * 1.5F / 2F),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, lp);
		return dialog;
	}

	private void initLocation() {
		// The location comes from static fields on IApplication; a null or empty city or district
		// brings up the retry dialog instead of a fetch.
		application = (IApplication) getApplication();
		if (IApplication.cityParent == null
				|| IApplication.cityParent.equals("")
				|| IApplication.district == null
				|| IApplication.district.equals("")) {
			// No request is made on this path, so the loader shown in initView is hidden here.
			loaddingTimeoutUtil.hide();
			final Dialog dialog = getDialog();
			dialog.show();
		} else {
			city = IApplication.cityParent;
			district = IApplication.district;
			map.put("city", city);
			map.put("district", district);
			getList(map);
		}
	}

	private void registerBrocast() {
		locationBroadcast = new LocationBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalrevex.location");
		registerReceiver(locationBroadcast, intentFilter);
	}

	class LocationBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.dalrevex.location")) {
				if (loaddingTimeoutUtil != null) {
					loaddingTimeoutUtil.hide();
				}
				// city and district are updated on every broadcast, even when no fetch follows.
				city = intent.getStringExtra("city");
				district = intent.getStringExtra("district");
				if (city != null && !city.equals("")) {
					// The last character of a non-empty city name is dropped before use; a
					// 3-character name becomes 2 characters.
					city = city.substring(0, city.length() - 1);
				}
				// Only the first broadcast since the activity was created fetches; isReLocation is
				// never set back to true.
				if (isReLocation) {
					map.put("city", city);
					map.put("district", district);
					getList(map);
					isReLocation = false;
				}
			}
		}
	}
}
