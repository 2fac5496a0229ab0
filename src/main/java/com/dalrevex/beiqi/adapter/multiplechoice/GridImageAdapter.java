package com.dalrevex.beiqi.adapter.multiplechoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures attached to a new topic, from their local paths. An entry whose text contains
 * "default" (the "camera_default" the screen appends last) is the add-picture cell and shows the
 * camera icon.
 */
public class GridImageAdapter extends BaseAdapter {

	/**
	 * Target width in pixels the pictures are decoded to.
	 */
	private static final int THUMB_WIDTH = 200;

	private ArrayList<String> dataList;
	private LayoutInflater mInflater;
	private AQuery aq;

	public GridImageAdapter(Context context, ArrayList<String> dataList, AQuery aq) {
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
		// The AQuery is the screen's, shared, not created here.
		this.aq = aq;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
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
			convertView = mInflater.inflate(R.layout.row_grid_image, null);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = dataList.get(position);
		// Any path containing "default" anywhere is taken as the add-picture cell.
		if (path.contains("default")) {
			// The icon is set on every bind, so a recycled cell never keeps a picture here.
			holder.ivImage.setImageResource(android.R.drawable.ic_menu_camera);
		} else {
			// id(View) only points the shared AQuery at this cell; its root stays the screen's.
			aq.id(holder.ivImage).image(new File(path), THUMB_WIDTH);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivImage;
	}
}
