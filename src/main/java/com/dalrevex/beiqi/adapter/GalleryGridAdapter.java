package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.circle.GalleryPicture;

import java.util.List;

/**
 * A shop gallery grid: one picture per cell, loaded from the gallery entry's savepath on the server.
 * The list is counted without a null guard.
 */
public class GalleryGridAdapter<T extends GalleryPicture> extends ImageCellAdapter<T> {

	/**
	 * Its own reference to the caller's list, used by the getCount override.
	 */
	private List<T> galleries;

	public GalleryGridAdapter(Context context, List<T> galleries) {
		super(context, galleries, R.layout.row_atlas_grid, R.id.ivImg);
		this.galleries = galleries;
	}

	@Override
	public int getCount() {
		return galleries.size();
	}

	@Override
	protected String urlOf(T item) {
		// savepath is appended directly after the base path's trailing slash.
		return "http://203.0.113.10:81/beiqi/" + item.getSavepath();
	}
}
