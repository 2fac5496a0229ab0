/*
 * Shows a paged list of shops for one city and district. The "city" and "district" extras seed the
 * request params, and loadData posts them and appends each parsed page of ShopListBean items to
 * allData, which CateImageAdapter renders. Pull-to-refresh resets page to 1 and sets flag so the
 * next reply clears allData first; load-more raises page and appends. Paging stops when the server
 * reports status "0" or returns fewer than ten shops. Tapping a row opens InshopInfoActivity with
 * that shop's id and name.
 */
package com.dalrevex.beiqi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ShopListBean;
import com.dalrevex.beiqi.db.MyDBHelper;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.tools.ImageLoaderUtil;
import com.dalrevex.beiqi.tools.PopUtil;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商圈
 *
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private View rootView;
	private XListView listview;
	private RelativeLayout bg_pop;
	private ArrayList<String> data;
	private PopUtil popUtil;
	private CateImageAdapter categoryAdapter;
	private MyDBHelper myDBHelper;
	private LoaddingDialog loaddingDialog;
	/**
	 * Accumulated rows of every loaded page; the callback appends to it and the adapter's getView
	 * reads it directly.
	 */
	private List<ShopListBean> allData;
	private List<ShopListBean> shopList;
	/**
	 * Request parameters reused by every loadData call; only "page" changes after the first
	 * request.
	 */
	private Map<String,String> params;
	private ImageView fanhui;
	private TextView search;
	
	@Override
	public void initView() {
		params = new HashMap<String, String>();
		rootView = getLayoutInflater().inflate(R.layout.activity_market, null);
		setContentView(rootView);
		listview = (XListView) rootView
				.findViewById(R.id.categroy_index_listview);
		bg_pop = (RelativeLayout) rootView.findViewById(R.id.bg_pop);
		fanhui = (ImageView) rootView.findViewById(R.id.fanhui);
		search = (TextView) rootView.findViewById(R.id.search);
		myDBHelper = new MyDBHelper(MarketActivity.this);
		data = new ArrayList<String>();
		popUtil = new PopUtil(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		allData = new ArrayList<ShopListBean>();
		Bundle bundle = getIntent().getExtras();
		// Both extras are required; without them no request is sent and a toast is shown instead.
		if (null !=bundle && bundle.getString("city") != null
				&& bundle.getString("district") != null) {
			params.put("district", bundle.getString("district"));
			params.put("city", bundle.getString("city"));
			// page and size already hold 1 and 10 here, since field initializers run when the
			// activity object is constructed.
			params.put("page", page+"");
			params.put("size", size+"");
			loaddingDialog = new LoaddingDialog(this);
			loaddingDialog.show();
			loadData();
		} else {
			T.show(this, "定位失败", 1);
		}

		listview.setRefreshTime(AdDateUtil.getNow());
		// The adapter wraps the allData list itself, so rows appended later show up after
		// notifyDataSetChanged.
		categoryAdapter = new CateImageAdapter(allData,this);
		listview.setAdapter(categoryAdapter);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * True means the next reply replaces the list (refresh); false means it is appended
	 * (load-more).
	 */
	private boolean flag = false;
	private int page = 1;
	private int size = 10;
	private void loadData(){
		aq.ajax("http://203.0.113.1:81/beiqi/app/index.php/Admin/Company/get_companyListByDistrict", params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				// Both stop calls run on every reply, so whichever header or footer started the
				// load stops spinning.
				listview.stopLoadMore();
				listview.stopRefresh();
				// Clearing here rather than in onRefresh keeps the old rows visible until the new
				// page arrives.
				if(flag) {
					allData.clear();
					categoryAdapter.notifyDataSetChanged();
				}
				if(loaddingDialog !=null)
					loaddingDialog.hide();
				try {
					if(json !=null){
						// Status "0" disables load-more and leaves allData untouched.
						if(json.getString("status").equals("0")){
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
							shopList =new Gson().fromJson(json.getString("info"),new TypeToken<List<ShopListBean>>() {}.getType());
							// The check uses a literal 10 that matches size; e.g. a reply of 7
							// shops disables load-more because no further page is expected.
							if(shopList.size() < 10){
								listview.setPullLoadEnable(false);
							}
							allData.addAll(shopList);
							categoryAdapter.setAdapterList(allData);
						}
					}
					
					// With no rows, the reply's "info" text becomes the empty-view message.
					if(allData.size() == 0){
						TextView text = (TextView) findViewById(R.id.emptyTextView);
						text.setText(json.getString("info"));
						listview.setEmptyView(findViewById(R.id.empty));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}	
		});
	}


	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		search.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("activity", "IndexActivity");
				// The list's pull-to-refresh header occupies position 0, so row positions are
				// shifted down by one into allData.
				bundle.putString("shop_id", allData.get(position -1 ).getShop_id());
				bundle.putString("shop_name", allData.get(position -1 ).getShop_name());
				myIntent.setClass(MarketActivity.this, InshopInfoActivity.class);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		}
	}

	/**
	 * Resets to the first page; flag makes the reply clear the old rows before adding new ones.
	 */
	@Override
	public void onRefresh() {
		flag = true;
		page= 1;
		params.put("page", page+"");
		loadData();
	}

	@Override
	public void onLoadMore() {
		flag = false;
		page++;
		params.put("page", page+"");
		loadData();
	}

	public class CateImageAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<ShopListBean> adapterList;
		
		
		public void setAdapterList(List<ShopListBean> adapterList) {
			this.adapterList = adapterList;
			notifyDataSetChanged();
		}

		/**
		 * The adapter keeps the same list object that the activity fills, so both share one set of
		 * rows.
		 */
		private CateImageAdapter(List<ShopListBean> list,Context context) {
			this.adapterList = list;
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			return adapterList.size();
		}

		public Object getItem(int position) {
			return adapterList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and caches its child views in a ViewHolder tag to skip repeated
		 * findViewById calls.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_index_category,
						null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.category_item_imageview);
				holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
				holder.tvServiceTel = (TextView) convertView.findViewById(R.id.tvServiceTel);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				holder.photo = (CircleImageView) convertView.findViewById(R.id.photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The shop's image path is appended to the server base address to form the full image
			// URL.
			ImageLoader.getInstance().displayImage(
					"http://203.0.113.1:81/beiqi"+allData.get(position).getImg(),
					holder.imageView, ImageLoaderUtil.mPager);
			
			holder.shopName.setText(allData.get(position).getShop_name());
			// An empty service phone shows a placeholder text instead of a blank line.
			if(allData.get(position).getService_tel().equals("")){
				holder.tvServiceTel.setText("该商家暂无联系方式");
			}else{
				holder.tvServiceTel.setText(allData.get(position).getService_tel());
			}
			
			// An empty address likewise shows a placeholder text.
			if(allData.get(position).getAddress().equals("")){
				holder.tvAddress.setText("该商家暂不提供地址显示");
			}else{
				holder.tvAddress.setText(allData.get(position).getAddress());
			}

			return convertView;
		}

	}
	/**
	 * Holds the child views of one row, stored as the row view's tag.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView shopName;
		TextView tvServiceTel;
		TextView tvAddress;
		CircleImageView photo;
	}
}
