package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.OneAttribute;

import java.util.List;

/**
 * Attribute groups of a milk product (e.g. "规格", "段数"), one cell per group; tapping a cell lets
 * the screen open the values of that group.
 */
public class AttributeAdapter extends BaseAdapter {

	private List<OneAttribute> oneAttributes;
	private LayoutInflater mInflater;

	public AttributeAdapter(List<OneAttribute> oneAttributes, Context context) {
		this.oneAttributes = oneAttributes;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return oneAttributes.size();
	}

	@Override
	public Object getItem(int position) {
		return oneAttributes.get(position);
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
			convertView = mInflater.inflate(R.layout.row_attribute_group, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(oneAttributes.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
