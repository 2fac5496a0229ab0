package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;

import java.util.List;
import java.util.Map;

/**
 * The cities of a province read from the weather_citys table, one row per city showing its "name"
 * column.
 */
public class ProvinceCityAdapter extends BaseAdapter {

	private List<Map<String, Object>> cities;
	private LayoutInflater mInflater;

	public ProvinceCityAdapter(Context context, List<Map<String, Object>> cities) {
		this.cities = cities;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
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
			convertView = mInflater.inflate(R.layout.row_province_city, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object name = cities.get(position).get("name");
		holder.tvName.setText(name == null ? "" : name.toString());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
