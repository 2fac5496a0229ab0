/*
 * Binds each ImageItem of one folder to a row_image_grid cell, holding the cell's views in a
 * ViewHolder kept in its tag. Thumbnails are decoded from local files by the static showThumb,
 * which ImageBucketAdapter also calls for folder covers, so both screens share its path rule and
 * target width.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.ImageItem;

import java.io.File;
import java.util.List;

/**
 * The pictures of one folder; the pictures the user has picked (isSelected) carry a check mark and
 * are dimmed.
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Target width in pixels that AQuery downsamples local files to, keeping grid thumbnails small
	 * in memory.
	 */
	private static final int THUMB_WIDTH = 200;

	private List<ImageItem> items;
	private LayoutInflater mInflater;
	private AQuery aq;

	public ImageGridAdapter(Context context, List<ImageItem> items) {
		this.items = items;
		this.mInflater = LayoutInflater.from(context);
		this.aq = new AQuery(context);
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_image_grid, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = items.get(position);
		showThumb(aq, holder.ivImage, item);
		// Check mark and dimming are both reset on every bind, so a recycled cell never keeps
		// another picture's state; picked pictures are drawn at 60% opacity.
		holder.ivSelected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		holder.ivImage.setAlpha(item.isSelected ? 0.6f : 1f);
		return convertView;
	}

	/** Shows the picture's thumbnail (its own file when it has none); no picture empties the view. */
	static void showThumb(AQuery aq, ImageView view, ImageItem item) {
		// thumbnailPath wins over sourcePath; for example, an item with thumbnailPath null and
		// sourcePath set loads the full file, downsampled to THUMB_WIDTH.
		String path = item == null ? null : item.thumbnailPath != null ? item.thumbnailPath : item.sourcePath;
		if (path != null) {
			aq.id(view).image(new File(path), THUMB_WIDTH);
		} else {
			// Clearing the drawable keeps a recycled view from showing the previous item's
			// picture.
			view.setImageDrawable(null);
		}
	}

	static class ViewHolder {
		ImageView ivImage;
		ImageView ivSelected;
	}
}
