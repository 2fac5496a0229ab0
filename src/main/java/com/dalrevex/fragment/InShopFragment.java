/*
 * Shows one shop's page: header counts and owner details come from SingleShopService, and a paged
 * grid of the shop's goods comes from ShopMoreService. onCreateView binds the views, registers the
 * category receiver and attaches the adapter to allList, then initData builds the shared params
 * map and starts both requests. The params map, page, isFrash and allList are shared by the first
 * load, the pull-to-refresh listener and the category receiver, and each goods callback reads page
 * to decide whether to replace or append. Clicks switch between the grid and the intro panel or
 * open other screens, and collect posts through DataService, whose callback shows the server's
 * "info" text.
 */
package com.dalrevex.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.InshopInfoActivity;
import com.dalrevex.beiqi.activities.MessageActivity;
import com.dalrevex.beiqi.activities.ShopGoodMoreActivity;
import com.dalrevex.beiqi.adapter.GoodsMoreAdapter;
import com.dalrevex.beiqi.bean.shopEntity.ShopRecommend;
import com.dalrevex.beiqi.bean.shopEntity.SingleShopBean;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.ShopMoreService;
import com.dalrevex.beiqi.service.SingleShopService;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.dalrevex.view.PullToRefreshLayout;
import com.dalrevex.view.PullToRefreshLayout.OnRefreshListener;
import com.dalrevex.view.PullableGridView;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class InShopFragment extends Fragment {
	
	
	private TextView contact, intro, category,
			tvCatName, collect,tvEmptyView,tVIntro;
	protected TextView wholeAmount, newAmount, messageAccount, title, discountAmount;
	private LinearLayout llWholeGood, llNewGood, llSpecialSprice, message,llIntro;
	private DataService<String> dataService;
	private PullableGridView girdView;
	private ImageView fanhui, search;
	/**
	 * url is a field, not a parameter, so it must be set before each loadData call; loadData reads
	 * it when it sends the request.
	 */
	private String url, activity,shop_id;
	protected String service_tel;
	private HashMap<String, String> params;
	private LoaddingDialog loaddingDialog;
	private GoodsMoreAdapter adapter;
	/**
	 * One-based page number, stored in params as a string; refresh resets it and load-more
	 * increments it.
	 */
	private int page = 1;
	/**
	 * Number of goods loaded so far, updated after every successful batch.
	 */
	protected int size;
	private ShopMoreService shopMoreService;
	private SingleShopService singleShopService;
	private List<ShopRecommend> allList;
	private PullToRefreshLayout refresh_view;
	/**
	 * True while the pending request is a pull-to-refresh and false for load-more or a plain load;
	 * it picks refreshFinish or loadmoreFinish and decides whether a failed page is rolled back.
	 */
	private boolean isFrash = false;
	private MyBroadCase myBroadCase;
	/**
	 * catId starts as "0", which is sent as cat_id on the first load; the category receiver
	 * replaces it, and the search click forwards it.
	 */
	public String catId = "0", catName;
	private TextView area,createtime,mobile,name;
	private TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inshopcontent,
				container, false);
		girdView = (PullableGridView) view.findViewById(R.id.girdView);
		wholeAmount = (TextView) view.findViewById(R.id.wholeAmount);
		fanhui = (ImageView) view.findViewById(R.id.fanhui);
		contact = (TextView) view.findViewById(R.id.contact);
		intro = (TextView) view.findViewById(R.id.intro);
		tVIntro = (TextView) view.findViewById(R.id.tVIntro);
		category = (TextView) view.findViewById(R.id.category);
		newAmount = (TextView) view.findViewById(R.id.newAmount);
		messageAccount = (TextView) view.findViewById(R.id.messageAccount);
		title = (TextView) view.findViewById(R.id.title);
		tvCatName = (TextView) view.findViewById(R.id.tvCatName);
		llWholeGood = (LinearLayout) view.findViewById(R.id.llWholeGood);
		llNewGood = (LinearLayout) view.findViewById(R.id.llNewGood);
		llSpecialSprice = (LinearLayout) view.findViewById(R.id.llSpecialSprice);
		tvEmptyView = (TextView) view.findViewById(R.id.tvEmptyView);
		llIntro = (LinearLayout) view.findViewById(R.id.llIntro);
		area = (TextView) view.findViewById(R.id.area);
		createtime = (TextView) view.findViewById(R.id.createtime);
		mobile = (TextView) view.findViewById(R.id.mobile);
		name = (TextView) view.findViewById(R.id.name);
		message = (LinearLayout) view.findViewById(R.id.message);
		refresh_view = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new RefreshListener());
		discountAmount = (TextView) view.findViewById(R.id.discountAmount);
		collect = (TextView) view.findViewById(R.id.collect);
		tvCatName = (TextView) view.findViewById(R.id.tvCatName);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		search = (ImageView) view.findViewById(R.id.search);
		// The dialog is shown before any request starts and is hidden by whichever callback
		// arrives first.
		loaddingDialog = new LoaddingDialog(getActivity());
		loaddingDialog.show();
		// allList must exist before the adapter because the adapter is given this same list;
		// callbacks change allList in place and then call notifyDataSetChanged.
		allList = new ArrayList<ShopRecommend>();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerBroadCast();
		dataService = new DataService<String>(new DataCallBack());
		adapter = new GoodsMoreAdapter(getActivity(), allList);
		girdView.setAdapter(adapter);
		// initData starts the network requests, so dataService, the adapter and every view its
		// callbacks touch must already be assigned.
		initData();
		setListener();
		return view;
	}

	public void registerBroadCast() {
		myBroadCase = new MyBroadCase();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dalrevex.beiqi.category");
		intentFilter.addAction("com.dalrevex.beiqi.category.whole");
		getActivity().registerReceiver(myBroadCase, intentFilter);
	}
	/**
	 * Handles the category drawer's broadcasts. Both actions clear the request parameters and the
	 * loaded goods and switch back to the goods grid. Only "com.dalrevex.beiqi.category" rebuilds the
	 * parameters and reloads; the ".whole" action stops after clearing.
	 */
	class MyBroadCase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new dialog object is created for each broadcast, but it is only shown on the
			// category path.
			loaddingDialog = new LoaddingDialog(getActivity());
			// params is the same map that initData and the refresh listener use, so clearing it
			// drops every old key, including page.
			params.clear();
			allList.clear();
			adapter.notifyDataSetChanged();
			girdView.setVisibility(View.VISIBLE);
			llIntro.setVisibility(View.GONE);
			InshopInfoActivity.mDrawerLayout.closeDrawers();
			// The equality test separates the plain category action from ".whole", which shares
			// the clearing steps above.
			if (intent.getAction().equals("com.dalrevex.beiqi.category")) {
				Bundle bundle = intent.getExtras();
				catId = bundle.getString("cat_id");
				catName = bundle.getString("cat_name");
				tvCatName.setText(catName);
				params.put("cat_id", catId);
				params.put("shop_id", shop_id);
				// A new category always starts from page 1.
				page = 1;
				params.put("page", page + "");
				params.put("size", "10");
				url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyAllGoodsByCat";
				loaddingDialog.show();
				loadData(params);
			}
		}

	}

	private void setListener() {
		MyClickListener myClickListener = new MyClickListener();
		llIntro.setOnClickListener(myClickListener);
		fanhui.setOnClickListener(myClickListener);
		contact.setOnClickListener(myClickListener);
		tVIntro.setOnClickListener(myClickListener);
		category.setOnClickListener(myClickListener);
		llWholeGood.setOnClickListener(myClickListener);
		llNewGood.setOnClickListener(myClickListener);
		llSpecialSprice.setOnClickListener(myClickListener);
		message.setOnClickListener(myClickListener);
		collect.setOnClickListener(myClickListener);
		search.setOnClickListener(myClickListener);
	}

	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Each branch either toggles between the grid and the intro panel or starts another
			// screen with shop_id in its extras.
			switch (v.getId()) {
			case R.id.llWholeGood:
				girdView.setVisibility(View.VISIBLE);
				llIntro.setVisibility(View.GONE);
				break;
			case R.id.llIntro:
				llIntro.setVisibility(View.VISIBLE);
				girdView.setVisibility(View.GONE);
				break;
			case R.id.llNewGood:
				Bundle bundle2 = new Bundle();
				bundle2.putString("type", "is_new");
				bundle2.putString("shop_id", shop_id);
				Intent intent2 = new Intent(getActivity(),
						ShopGoodMoreActivity.class);
				intent2.putExtras(bundle2);
				startActivity(intent2);
				break;
			case R.id.llSpecialSprice:
				Bundle bundle3 = new Bundle();
				bundle3.putString("type", "is_promote");
				bundle3.putString("shop_id", shop_id);
				Intent intent3 = new Intent(getActivity(),
						ShopGoodMoreActivity.class);
				intent3.putExtras(bundle3);
				startActivity(intent3);
				break;
			case R.id.category:
				InshopInfoActivity.mDrawerLayout
						.openDrawer(InshopInfoActivity.mDrawerList);
				break;
			case R.id.message:
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shop_id", shop_id);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.fanhui:
				getActivity().finish();
				break;
			case R.id.contact:
				// A null or empty phone number shows a toast instead of opening the dialer, which
				// keeps an empty "tel:" URI away from ACTION_DIAL.
				if (service_tel != null && !service_tel.equals("")) {
					Intent contact = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + service_tel));
					startActivity(contact);
				}else{
					T.show(getActivity(), "商家暂无联系方式");
				}
				break;
			case R.id.tVIntro:
				emptyView.setVisibility(View.GONE);
				girdView.setVisibility(View.GONE);
				llIntro.setVisibility(View.VISIBLE);
				break;
			case R.id.collect:
				// An empty stored "user" means no one is logged in, so the validate screen opens
				// with the calling screen's name as "activity".
				if (getPreferenceString("user").equals("")) {
					Intent intent1 = new Intent(getActivity(),
							ValidateActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("activity", "InshopInfoActivity");
					intent1.putExtras(bundle1);
					startActivity(intent1);
				} else {
					// The request is sent first and the dialog is shown right after it;
					// DataCallBack hides the dialog when the reply arrives.
					collect();
					loaddingDialog = new LoaddingDialog(getActivity());
					loaddingDialog.show();
				}
				break;
			case R.id.search:
				Intent intent4 = new Intent(getActivity(),ShopGoodMoreActivity.class);
				Bundle bundle4 = new Bundle();
				bundle4.putString("shop_id", shop_id);
				// Search receives the current category id and the name that is shown, so it opens
				// with the same category.
				bundle4.putString("cat_id", catId);
				bundle4.putString("cat_name", tvCatName.getText().toString());
				intent4.putExtras(bundle4);
				startActivity(intent4);
				break;
			default:
				break;
			}

		}
	}

	private void initData() {
		params = new HashMap<String, String>();
		// The arguments must hold "shop_id" and "activity"; a missing "activity" makes the equals
		// call below throw.
		Bundle bundle = getArguments();
		shop_id = bundle.getString("shop_id");
		activity = bundle.getString("activity");
		// When the fragment is opened from the collection screen, the collect button is hidden.
		if(activity.equals("MyCollectionActivity")){
			collect.setVisibility(View.GONE);
		}
		params.put("cat_id", catId);
		params.put("shop_id", shop_id);
		params.put("page", page + "");
		params.put("size", "10");
		// Visitors who are not logged in are sent as user_id "0".
		if (getPreferenceString("user").equals("")) {
			params.put("user_id", "0");
		}else{
			params.put("user_id", getPreferenceString("user"));
		}
		url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyAllGoodsByCat";
		// Both requests share the same params map, so the shop info request also carries cat_id,
		// page and size.
		loadShopInfo();
		loadData(params);
	}

	public void loadShopInfo() {
		singleShopService = new SingleShopService(
				new DataPaseCallBack<SingleShopBean>() {

					@Override
					public void callback(List<SingleShopBean> objects) {

					}

					@Override
					public void callback(SingleShopBean object) {
						// Fills the header counts and the intro panel fields, and stores
						// service_tel for the contact click.
						tvEmptyView.setVisibility(View.GONE);
						intro.setText(object.getDesc());
						loaddingDialog.hide();
						wholeAmount.setText(object.getGoods_alltotal());
						discountAmount.setText(object.getGoods_promotetotal());
						newAmount.setText(object.getGoods_newtotal());
						messageAccount.setText(object.getMsg_count());
						title.setText(object.getShop_name());
						service_tel = object.getService_tel();
						area.setText(object.getShopArea().getShopCity()
								.getRegion_name());
						createtime.setText(object.getAdd_time());
						name.setText(object.getOwn_name());
						// An empty phone number shows placeholder text in the intro panel instead
						// of a blank field.
						if (object.getService_tel().equals("")) {
							mobile.setText("暂无联系方式");
						}else{
							mobile.setText(object.getService_tel());
						}
					}

						
					@Override
					public void empty() {
						loaddingDialog.hide();
						tvEmptyView.setText("暂无数据");
					}

					@Override
					public void netError() {
						loaddingDialog.hide();
					}
				});
		singleShopService.getSingleShopBeans(new AQuery(getActivity()), params);
	}

	public String getPreferenceString(String key) {
		// Reads from the "userinfo_pref" file and returns "" when the key is missing, which is the
		// value callers test for.
		return getActivity().getSharedPreferences("userinfo_pref",
				Context.MODE_PRIVATE).getString(key, "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration happened in onCreateView through getActivity, so it is undone through the
		// same activity.
		getActivity().unregisterReceiver(myBroadCase);
	}

	class RefreshListener implements OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resetting page to 1 makes the list callback clear allList before it adds the fresh
			// batch.
			isFrash = true;
			page = 1;
			params.put("page", page + "");
			loadData(params);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			isFrash = false;
			// If the request fails, netError undoes this step, so a failed load of page 3 sets
			// page back to 2 and the next load-more asks for page 3 again.
			page++;
			params.put("page", page + "");
			loadData(params);
		}

	}

	private void loadData(Map<String, String> params) {
		shopMoreService = new ShopMoreService(
				new DataPaseCallBack<ShopRecommend>() {
					@Override
					public void netError() {
						loaddingDialog.hide();
						// Only a failed load-more past the first page is rolled back; a refresh or
						// a first load keeps page at 1.
						if (!isFrash && page > 1) {
							page--;
						}
						if (refresh_view != null && isFrash) {
							refresh_view.refreshFinish(0);
						} else if (refresh_view != null && !isFrash) {
							refresh_view.loadmoreFinish(0);
						}
					}

					@Override
					public void empty() {
						// An empty reply ends paging by turning off pull-up loading.
						girdView.setPullUp(false);
						loaddingDialog.hide();
						// The empty view and the "0" total appear only when nothing has been
						// loaded, so an empty later page keeps the goods already shown.
						if (allList == null || allList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							wholeAmount.setText("0");
						}
						if (refresh_view != null && isFrash) {
							refresh_view.refreshFinish(0);
						} else if (refresh_view != null && !isFrash) {
							refresh_view.loadmoreFinish(0);
						}
						adapter.notifyDataSetChanged();

					}

					@Override
					public void callback(ShopRecommend object) {
					}

					@Override
					public void callback(List<ShopRecommend> objects) {
						// The shop-wide total is read from the first item, so this path relies on
						// a non-empty list.
						wholeAmount.setText(objects.get(0).getCount());
						// A batch smaller than the requested size of 10 is treated as the last
						// page; for example, 7 items turn pull-up off and 10 items leave it on.
						if (objects.size() < 10) {
							girdView.setPullUp(false);
						} else {
							girdView.setPullUp(true);
						}
						// Page 1 replaces the list, and any later page is appended after the items
						// already loaded.
						if (page == 1) {
							allList.clear();
						}
						loaddingDialog.hide();
						allList.addAll(objects);
						size = allList.size();
						// Ends whichever gesture started the request, as chosen by isFrash, so the
						// pull indicator stops.
						if (refresh_view != null && isFrash) {
							refresh_view.refreshFinish(0);
						} else if (refresh_view != null && !isFrash) {
							refresh_view.loadmoreFinish(0);
						}
						if (allList == null || allList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				});
		// Passes the params map by reference, so the page value that was written just before the
		// call is the one sent.
		shopMoreService.getSingleShopBeans(url, new AQuery(getActivity()),
				params);
	}

	/**
	 * Handles the collect reply and shows its "info" field as a toast; a missing field is caught
	 * and only printed.
	 */
	class DataCallBack extends AbsDataCallBack {
		public void callBack(JSONObject jsonObject) {
			try {
				loaddingDialog.hide();
				T.show(getActivity(), jsonObject.getString("info"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void collect() {
		// A separate local map keeps the collect request from changing the shared paging params.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shop_id);
		params.put("user_id", getPreferenceString("user"));
		dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/go_collectCompany",
				new AQuery(getActivity()), params);
	}
}
