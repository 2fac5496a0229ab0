package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;

import java.util.List;
import java.util.Map;

/**
 * The cities of a province read from the weather_citys table, one row per city showing its "name"
 * column.
 */
public class ProvinceCityAdapter extends TextRowAdapter<Map<String, Object>> {

	public ProvinceCityAdapter(Context context, List<Map<String, Object>> cities) {
		super(context, cities, R.layout.row_province_city, R.id.tvName);
	}

	@Override
	protected CharSequence textOf(Map<String, Object> item) {
		// The "name" column may hold any type and is shown through toString. When it is missing,
		// the row is empty rather than null.
		Object name = item.get("name");
		return name == null ? "" : name.toString();
	}
}
