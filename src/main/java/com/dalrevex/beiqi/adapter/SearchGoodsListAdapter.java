/*
 * Shows search results as a list of product rows and opens a product detail screen when one is
 * tapped. initData stores the search text under "content", creates the bundle and intent that
 * every click reuses, and calls loadData. loadData posts that map to the searchGoods endpoint
 * while a loading dialog is shown. A reply whose status is not "0" replaces the product list with
 * the Gson-parsed "info" array and refreshes the rows; status "0" shows the "info" text as a short
 * message instead. initData must run before any row is clicked, since the click handler fills the
 * bundle created there.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.GoodDetailActivity;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索标签对应产品数据适配器
 * 
 */
public class SearchGoodsListAdapter  extends BaseAdapter {
	/**
	 * Starts empty so getCount is 0 when the constructor gets null; a non-null list is used as
	 * passed in.
	 */
	private List<Product> mList = new ArrayList<Product>(); 
	private boolean gridFooterViewEnable = false;
	/**
	 * Caches one inflated row per position. getView returns the cached row instead of the recycled
	 * convertView, so each position keeps its own view, click listener and animation for the
	 * adapter's lifetime.
	 */
	HashMap<Integer, View> lmap = new HashMap<>();
	/**
	 * Set on each getView call and read only within that same call.
	 */
	private ViewHolder holder = null;
	private AQuery myAq;
	private Animation toLeft;
	private Context mContext;
	private Bundle myBundle;
	private Intent myIntent;
	private Map<String,String> catMap=new HashMap<>();
	public SearchGoodsListAdapter(Context context, List<Product> data,AQuery aq) {

		if (data != null) {
			this.mList = data;
		}
		this.mContext = context;
		this.myAq=aq;
		InitAnima();

	}
	//数据初始化
	public void initData(String content){
		myBundle=new Bundle();
		myIntent=new Intent();
		catMap.put("content", content);
		loadData();
	}
	public boolean isGridFooterViewEnable() {
		return gridFooterViewEnable;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sale_item, null);
			holder.productImg = (ImageView) convertView
					.findViewById(R.id.iv_sale_img);
			holder.productName = (TextView) convertView
					.findViewById(R.id.tv_sale_good_name);
			holder.productDisPrice = (TextView) convertView
					.findViewById(R.id.tv_discount_price);
			holder.productCostPrice = (TextView) convertView
					.findViewById(R.id.tv_cost_price);
			holder.productSaleNumber = (TextView) convertView
					.findViewById(R.id.tv_sales_number);
			lmap.put(position, convertView);
			convertView.setTag(holder);
			convertView.setOnClickListener(new MyOnClickListener(position));
			// The row slides in from the right only when it is first inflated for this position;
			// cached rows skip this branch.
			convertView.setAnimation(toLeft);
		} else {
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// The product's image path is appended to the server base. The two true flags ask AQuery
		// to cache the bitmap in memory and on file, and the zeros give no target width and no
		// fallback image.
		new AQuery(mContext)
				.id(holder.productImg)
				.image("http://203.0.113.10:81/beiqi/"
								+ mList.get(position).getGoods_img(), true, true,
						0, 0);
		holder.productName.setText(mList.get(position).getGoods_name());
		holder.productDisPrice.setText(mList.get(position).getShop_price());
		holder.productCostPrice.setText(mList.get(position).getMarket_price());
		holder.productSaleNumber.setText(mList.get(position).getSalesnum());
		return convertView;
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int pos = 0;

		public MyOnClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Clearing first keeps keys from an earlier click out of the shared bundle. Every key
			// is then rewritten from the product at this row's position, and "activity" tells the
			// detail screen it was opened from search.
			myBundle.clear();
			Product product=mList.get(pos);
			myBundle.putString("activity", "searchActivity");
			myBundle.putString("shipping_fee", product.getShipping_price());
			myBundle.putString("goods_id", product.getGoods_id());
			myBundle.putString("cat_id", product.getCat_id());
			myBundle.putString("goods_name", product.getGoods_name());
			myBundle.putString("old_price", product.getMarket_price());
			myBundle.putString("new_price", product.getShop_price());
			myBundle.putString("goods_sn", product.getGoods_sn());
			myBundle.putString("goods_img", product.getGoods_img());
			myBundle.putString("description", product.getGoods_desc());
			myIntent.setClass(mContext, GoodDetailActivity.class);
			myIntent.putExtras(myBundle);
			mContext.startActivity(myIntent);
		}
	}

	public static class ViewHolder {
		ImageView productImg;
		TextView productName;
		TextView productDisNum;
		TextView productDisPrice;
		TextView productCostPrice;
		TextView productSaleNumber;
	}
	private void InitAnima() {
		toLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_item_right_to_left);


	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	//加载化数据
	private void loadData() {
		final LoaddingDialog loaddingTimeoutUtil = new LoaddingDialog(mContext);
		loaddingTimeoutUtil.show();
		myAq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/searchGoods",
				catMap, JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						super.callback(url, json, status);
						if (json != null) {
							try {
								loaddingTimeoutUtil.hide();
								// Status "0" means the info field carries a message; any other
								// status means it carries the product array.
								if (json.getString("status").equals("0")) {
									com.dalrevex.beiqi.tools.T.show(mContext,
											json.getString("info"),
											Toast.LENGTH_SHORT);
								} else {
									// clear empties the list object the caller passed in before
									// mList is pointed at the new Gson list, so the caller's list
									// stays empty afterwards.
									mList.clear();
									mList = new Gson().fromJson(
											json.getString("info"),
											new TypeToken<List<Product>>() {
											}.getType());
									notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
