/*
 * Binds each ShopCart to a recycled row through a ViewHolder and loads its picture with AQuery
 * from the server path plus the item's image. The list is kept as given, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.ShopCart;

import java.util.List;

/**
 * The goods of one shop on the checkout screen: picture, name with its attributes, unit price and
 * quantity of each cart row. A null list shows no rows.
 */
public class AccountCenterAdapter extends BaseAdapter {

	private List<ShopCart> shopCarts;
	private LayoutInflater mInflater;
	private AQuery aq;

	public AccountCenterAdapter(List<ShopCart> shopCarts, Context context) {
		this.shopCarts = shopCarts;
		this.mInflater = LayoutInflater.from(context);
		this.aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView and getItem are never asked for a position.
		return shopCarts == null ? 0 : shopCarts.size();
	}

	@Override
	public Object getItem(int position) {
		return shopCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its views looked up once per row view; recycled views reuse
		// the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_account_center_goods, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCart shopCart = shopCarts.get(position);
		// The two true flags tell AQuery to keep the image in its memory cache and its file cache.
		aq.id(holder.ivImg).image("http://203.0.113.10:81/beiqi/" + shopCart.getImage(), true, true);
		// Special offers (is_promote "1") get the red "(特)" title, as in the cart.
		String name = shopCart.getName();
		// Attributes are added in parentheses only when they are present and non-empty; for
		// example, "奶粉" with "900g" becomes "奶粉(900g)".
		if (shopCart.getAttr() != null && !shopCart.getAttr().equals("")) {
			name = name + "(" + shopCart.getAttr() + ")";
		}
		if ("1".equals(shopCart.getIs_promote())) {
			// The colour is set in both branches because a recycled row keeps the previous row's
			// colour.
			holder.tvName.setTextColor(Color.RED);
			holder.tvName.setText("(特)" + name);
		} else {
			holder.tvName.setTextColor(Color.BLACK);
			holder.tvName.setText(name);
		}
		holder.tvPrice.setText("￥" + shopCart.getPrice());
		// For example, an amount of 2 is shown as "x2".
		holder.tvAmount.setText("x" + shopCart.getAmount());
		return convertView;
	}

	static class ViewHolder {
		ImageView ivImg;
		TextView tvName;
		TextView tvPrice;
		TextView tvAmount;
	}
}
