package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.bean.circle.AllGallery;

import java.util.List;

/**
 * 全部图集: one picture per cell (see {@link GalleryGridAdapter}).
 */
public class AllGridViewAdapter extends GalleryGridAdapter<AllGallery> {

	/**
	 * This only passes the list on; all cell behaviour is in GalleryGridAdapter.
	 */
	public AllGridViewAdapter(Context context, List<AllGallery> galleries) {
		super(context, galleries);
	}
}
