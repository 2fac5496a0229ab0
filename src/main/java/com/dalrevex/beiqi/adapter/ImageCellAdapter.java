package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.List;

/**
 * One picture a cell: each cell is the given layout, and the item's picture is loaded from its url
 * (memory and file cached) into the ImageView with the given id. A null list counts as empty.
 */
public abstract class ImageCellAdapter<T> extends BaseAdapter {

	private List<T> items;
	private LayoutInflater mInflater;
	private AQuery aq;
	private int layoutId;
	private int imageId;

	protected ImageCellAdapter(Context context, List<T> items, int layoutId, int imageId) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
		this.aq = new AQuery(context);
		this.layoutId = layoutId;
		this.imageId = imageId;
	}

	/** The url the cell of this item loads its picture from. */
	protected abstract String urlOf(T item);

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
			holder.ivImg = (ImageView) convertView.findViewById(imageId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		aq.id(holder.ivImg).image(urlOf(items.get(position)), true, true);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivImg;
	}
}
