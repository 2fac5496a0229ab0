package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of one text a row: each row is the given layout, and the item's text is set on the
 * TextView with the given id. A null list counts as empty.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

	private List<T> items;
	private LayoutInflater mInflater;
	private int layoutId;
	private int textId;

	protected TextRowAdapter(Context context, List<T> items, int layoutId, int textId) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.textId = textId;
	}

	/** The text the row of this item shows. */
	protected abstract CharSequence textOf(T item);

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
			convertView = mInflater.inflate(layoutId, null);
			holder.tvText = (TextView) convertView.findViewById(textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvText.setText(textOf(items.get(position)));
		return convertView;
	}

	static class ViewHolder {
		TextView tvText;
	}
}
