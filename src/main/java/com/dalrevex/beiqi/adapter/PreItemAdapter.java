package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;

import java.util.List;

/**
 * The pictures of an article or topic, one cell per picture; the list holds full image urls.
 */
public class PreItemAdapter extends ImageCellAdapter<String> {

	public PreItemAdapter(Context context, List<String> imageList) {
		super(context, imageList, R.layout.row_pre_item, R.id.ivImg);
	}

	@Override
	protected String urlOf(String item) {
		// Items are full urls and are used as given, with no server prefix, unlike the gallery
		// adapters.
		return item;
	}
}
