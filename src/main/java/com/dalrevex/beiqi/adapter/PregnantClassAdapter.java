/*
 * Binds each category map to a row_pregnant_class row, reading only its "title" and "description"
 * keys, so any other keys in the map are ignored. The row's TextViews are cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip findViewById.
 */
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
 * The pregnancy class categories, one row per category map showing its "title" and
 * "description"; a tap opens the category's class list.
 */
public class PregnantClassAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private LayoutInflater mInflater;

	public PregnantClassAdapter(Context context, List<Map<String, String>> data) {
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = mInflater.inflate(R.layout.row_pregnant_class, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = data.get(position);
		// A missing "title" key yields null, which the TextView shows as empty text.
		holder.tvTitle.setText(item.get("title"));
		String description = item.get("description");
		// The text is cleared even when the view is hidden, so it never keeps a stale description
		// from a recycled row.
		holder.tvDescription.setText(description == null ? "" : description);
		// A missing description hides its view and the row collapses to the title; for example,
		// {"title":"A"} shows one line, while adding "description":"" keeps an empty but visible
		// second line.
		holder.tvDescription.setVisibility(description == null ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvDescription;
	}
}
