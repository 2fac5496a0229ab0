/*
 * Shows a list of CircleShopGoods in item_circleshop rows, each with a goods image, name and shop
 * price. A row's child views are looked up once at inflation and cached in a ViewHolder stored as
 * the view's tag, so a recycled row only rebinds its data.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.circle.CircleShopGoods;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

/**
 * 圈子商城适配器
 * 
 */
public class CircleShopAdapter extends BaseAdapter {

	private List<CircleShopGoods> circleShopGoods;
	private LayoutInflater minInflater;

	public CircleShopAdapter(Context context,
			List<CircleShopGoods> circleShopGoods) {
		super();
		this.minInflater = LayoutInflater.from(context);
		this.circleShopGoods = circleShopGoods;
	}

	@Override
	public int getCount() {
		return circleShopGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder hoder = null;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = minInflater.inflate(R.layout.item_circleshop, null);
			hoder.shopName = (TextView) convertView
					.findViewById(R.id.tvShopName1);
			hoder.orginalPrice = (TextView) convertView
					.findViewById(R.id.tvOrginalPrice1);
			hoder.oldPrice = (TextView) convertView
					.findViewById(R.id.tvOldPrice1);
			hoder.imageView = (ImageView) convertView.findViewById(R.id.ivImg1);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		// The sample loader is reached through its getInstances singleton, and the goods image
		// path is appended to the fixed server prefix.
		ImageLoader
				.getInstances()
				.displayImage(
						"http://203.0.113.1:81/beiqi/"
								+ circleShopGoods.get(position).getGoods_img(),
						hoder.imageView);
		hoder.orginalPrice.setText(circleShopGoods.get(position).getShop_price());
		hoder.shopName.setText(circleShopGoods.get(position).getGoods_name());
		
		return convertView;
	}

	/**
	 * static, so a holder keeps no reference to the adapter; one instance lives in each inflated
	 * row's tag.
	 */
	static class ViewHolder {
		TextView shopName;
		TextView orginalPrice;
		TextView oldPrice;
		ImageView imageView;
	}

}
