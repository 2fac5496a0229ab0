/*
 * Lists CircleWholeBean items in the same item_circleshop row layout, binding a goods image, goods
 * name and shop price per row. Each row's child views are found once at inflation and kept in a
 * ViewHolder set as the view's tag. getView reads that tag back when the ListView hands over a
 * recycled row.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.circle.CircleWholeBean;
import com.dalrevex.beiqi.tools.ImageLoaderUtil;

import java.util.List;

/**
 * 圈子整体数据列表适配器
 * 
 */
public class CircleWhoeDataAdapter extends BaseAdapter {

	private List<CircleWholeBean> circleShopGoods;
	private LayoutInflater minInflater;

	public CircleWhoeDataAdapter(Context context,
			List<CircleWholeBean> circleShopGoods) {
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

		// The call passes ImageLoaderUtil.mIconLoaderOptions, so the display settings for these
		// images come from that shared options object.
		ImageLoader
				.getInstance()
				.displayImage(
						"http://203.0.113.1:81/beiqi/"
								+ circleShopGoods.get(position).getGoods_img(),
						hoder.imageView, ImageLoaderUtil.mIconLoaderOptions);
		hoder.orginalPrice.setText(circleShopGoods.get(position).getShop_price());
		hoder.shopName.setText(circleShopGoods.get(position).getGoods_name());
		
		return convertView;
	}

	/**
	 * static, so a holder holds only its four views and no reference to the adapter.
	 */
	static class ViewHolder {
		TextView shopName;
		TextView orginalPrice;
		TextView oldPrice;
		ImageView imageView;
	}

}
