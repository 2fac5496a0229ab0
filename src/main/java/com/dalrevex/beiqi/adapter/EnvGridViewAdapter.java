package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.bean.circle.EevGallery;

import java.util.List;

/**
 * 孕育环境图集: one picture per cell (see {@link GalleryGridAdapter}).
 */
public class EnvGridViewAdapter extends GalleryGridAdapter<EevGallery> {

	/**
	 * Only fixes the item type. Counting and urls come from GalleryGridAdapter.
	 */
	public EnvGridViewAdapter(Context context, List<EevGallery> galleries) {
		super(context, galleries);
	}
}
