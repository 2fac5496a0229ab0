package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;

import java.util.List;

/**
 * The pictures of an article or topic, one cell per picture; the list holds full image urls.
 */
public class PreItemAdapter extends BaseAdapter {

	private List<String> imageList;
	private LayoutInflater mInflater;
	private AQuery aq;

	public PreItemAdapter(Context context, List<String> imageList) {
		this.imageList = imageList;
		this.mInflater = LayoutInflater.from(context);
		this.aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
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
			convertView = mInflater.inflate(R.layout.row_pre_item, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		aq.id(holder.ivImg).image(imageList.get(position), true, true);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivImg;
	}
}
