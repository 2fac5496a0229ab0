/*
 * Lists the goods of one order, one row per OrderGoods, showing image, name, price and quantity.
 * Rows are inflated once and reused through the ViewHolder tag. Every bind resets all four views,
 * so a reused row shows only the current item's data.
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
import com.dalrevex.beiqi.bean.OrderGoods;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

public class OrderDetialAdapter extends BaseAdapter {
	private List<OrderGoods> list;
	private LayoutInflater mInflater;
	private Context context;

	public OrderDetialAdapter(List<OrderGoods> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderGoods orderGoods = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout parameters are not taken
			// from the list.
			convertView = mInflater.inflate(R.layout.item_item_payfor, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.shopcar_title_text = (TextView) convertView.findViewById(R.id.shopcar_title_text);
			holder.shopcar_nprice_text = (TextView) convertView.findViewById(R.id.shopcar_nprice_text);
			holder.tv_goid = (TextView) convertView.findViewById(R.id.tv_goid);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image path is appended to the server base path and loaded through the shared
		// ImageLoader instance.
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + orderGoods.getImg(),
				holder.image);
		holder.shopcar_title_text.setText(orderGoods.getGoods_name());
		// A price of exactly "0.00" marks a points item and shows a label instead of the price.
		// Because this is string equality, "0" or "0.0" would still show as a number.
		if (orderGoods.getGoods_price().equals("0.00")) {
			holder.shopcar_nprice_text.setText("积分商品");

		} else {
			holder.shopcar_nprice_text.setText(orderGoods.getGoods_price());
		}
		// goods_number is a String, so setText(CharSequence) is used; an int argument would be
		// read as a resource id.
		holder.tv_goid.setText(orderGoods.getGoods_number());

		return convertView;
	}

	/**
	 * Caches the four views of a row, stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView image;
		TextView shopcar_title_text;
		TextView shopcar_nprice_text;
		TextView tv_goid;
	}
}
