package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.bean.circle.AtlasGallery;

import java.util.List;

/**
 * 宝贝写真图集: one picture per cell (see {@link GalleryGridAdapter}).
 */
public class BabbyEnvGridViewAdapter extends GalleryGridAdapter<AtlasGallery> {

	public BabbyEnvGridViewAdapter(Context context, List<AtlasGallery> galleries) {
		super(context, galleries);
	}
}
