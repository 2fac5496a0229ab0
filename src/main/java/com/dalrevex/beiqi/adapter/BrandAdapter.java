package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.shopEntity.ShopGoodsBrand;

import java.util.List;

/**
 * Goods categories of a shop, listed by name in the shop's side drawer.
 */
public class BrandAdapter extends BaseAdapter {

	private List<ShopGoodsBrand> brands;
	private LayoutInflater mInflater;

	public BrandAdapter(List<ShopGoodsBrand> brands, Context context) {
		this.brands = brands;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_brand, null);
			holder.tvCatName = (TextView) convertView.findViewById(R.id.tvCatName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCatName.setText(brands.get(position).getCat_name());
		return convertView;
	}

	static class ViewHolder {
		TextView tvCatName;
	}
}
