package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

/**
 * A list of one text a row: each row is the given layout, and the item's text is set on the
 * TextView with the given id. A null list counts as empty.
 */
public abstract class TextRowAdapter<T> extends SingleViewAdapter<T, TextView> {

	protected TextRowAdapter(Context context, List<T> items, int layoutId, int textId) {
		super(context, items, layoutId, textId);
	}

	/** The text the row of this item shows. */
	protected abstract CharSequence textOf(T item);

	@Override
	protected void bind(TextView view, T item) {
		// The text is set on every bind, so a recycled row never keeps another item's text.
		view.setText(textOf(item));
	}
}
