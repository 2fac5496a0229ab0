package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.circle.EevGallery;

import java.util.List;

/**
 * 孕育环境图集: one picture per cell, loaded from the gallery entry's savepath on the server.
 */
public class EnvGridViewAdapter extends BaseAdapter {

	private List<EevGallery> galleries;
	private LayoutInflater mInflater;
	private AQuery aq;

	public EnvGridViewAdapter(Context context, List<EevGallery> galleries) {
		this.galleries = galleries;
		this.mInflater = LayoutInflater.from(context);
		this.aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return galleries.size();
	}

	@Override
	public Object getItem(int position) {
		return galleries.get(position);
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
			convertView = mInflater.inflate(R.layout.row_atlas_grid, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		aq.id(holder.ivImg).image("http://203.0.113.10:81/beiqi/" + galleries.get(position).getSavepath(), true, true);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivImg;
	}
}
