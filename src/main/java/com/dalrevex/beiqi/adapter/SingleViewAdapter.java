package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list whose rows each bind one view: each row is the given layout, and the item is bound to the
 * view with the given id. A null list counts as empty.
 */
public abstract class SingleViewAdapter<T, V extends View> extends BaseAdapter {

	private List<T> items;
	private LayoutInflater mInflater;
	private int layoutId;
	private int viewId;

	protected SingleViewAdapter(Context context, List<T> items, int layoutId, int viewId) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.viewId = viewId;
	}

	/** Shows the item in the row's view. */
	protected abstract void bind(V view, T item);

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

	/**
	 * The cast to V is unchecked, so if viewId names a view of another type, the failure comes
	 * later, in bind.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V view;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
			// The tag holds the bound view itself, not a holder, so a reused row skips
			// findViewById.
			view = (V) convertView.findViewById(viewId);
			convertView.setTag(view);
		} else {
			view = (V) convertView.getTag();
		}
		// bind runs for every row, so a subclass must set everything the view shows.
		bind(view, items.get(position));
		return convertView;
	}
}
