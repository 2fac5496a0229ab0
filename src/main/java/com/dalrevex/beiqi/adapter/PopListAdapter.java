package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;

import java.util.List;

/**
 * Entries of a pop-up menu (e.g. "分享"), one text a row.
 */
public class PopListAdapter extends TextRowAdapter<String> {

	/**
	 * Argument order is items, then context, unlike the base constructor.
	 */
	public PopListAdapter(List<String> items, Context context) {
		super(context, items, R.layout.row_pop_list, R.id.tvText);
	}

	@Override
	protected CharSequence textOf(String item) {
		// The entry text is shown as given.
		return item;
	}
}
