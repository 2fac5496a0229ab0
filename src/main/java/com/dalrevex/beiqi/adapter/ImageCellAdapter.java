package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.List;

/**
 * One picture a cell: each cell is the given layout, and the item's picture is loaded from its url
 * (memory and file cached) into the ImageView with the given id. A null list counts as empty.
 */
public abstract class ImageCellAdapter<T> extends SingleViewAdapter<T, ImageView> {

	/**
	 * One AQuery per adapter, built on the adapter's context.
	 */
	private AQuery aq;

	protected ImageCellAdapter(Context context, List<T> items, int layoutId, int imageId) {
		super(context, items, layoutId, imageId);
		this.aq = new AQuery(context);
	}

	/** The url the cell of this item loads its picture from. */
	protected abstract String urlOf(T item);

	@Override
	protected void bind(ImageView view, T item) {
		// The true flags turn on memory and file caching. urlOf is called on every bind.
		aq.id(view).image(urlOf(item), true, true);
	}
}
