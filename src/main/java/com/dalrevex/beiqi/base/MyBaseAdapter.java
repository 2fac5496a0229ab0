package com.dalrevex.beiqi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the rows passed to the constructor: it answers the count, item and id, and
 * leaves getView to the subclass, which inflates its rows with mInflater. T names the row type of
 * the screen; the list itself is taken as given.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<?> mListData;
	protected LayoutInflater mInflater;

	public MyBaseAdapter(Context context, List<?> listData) {
		this.mContext = context;
		// The list is kept by reference; changes to it show after notifyDataSetChanged.
		this.mListData = listData;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the screen shows no rows.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}
}
