/*
 * Binds each Attribute to a two-text row, recycling row views through a ViewHolder. The list must
 * not be null, because getCount calls size without a check.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Attribute;

import java.util.List;

/**
 * The values of one attribute group, shown in the attribute dialog: the value and the price it
 * adds to the goods.
 */
public class AttributeChildAdapter extends BaseAdapter {

	private List<Attribute> attributes;
	private LayoutInflater mInflater;

	public AttributeChildAdapter(List<Attribute> attributes, Context context) {
		this.attributes = attributes;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null guard, so building this adapter with a null list fails as soon as the
		// list asks for its count.
		return attributes.size();
	}

	@Override
	public Object getItem(int position) {
		return attributes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per row view; recycled views reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_attribute_child, null);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attribute attribute = attributes.get(position);
		holder.tvValue.setText(attribute.getAttr_value());
		// The price always gets the "+￥" prefix, even when it is zero; for example, attr_price
		// "10" is shown as "+￥10".
		holder.tvPrice.setText("+￥" + attribute.getAttr_price());
		return convertView;
	}

	static class ViewHolder {
		TextView tvValue;
		TextView tvPrice;
	}
}
