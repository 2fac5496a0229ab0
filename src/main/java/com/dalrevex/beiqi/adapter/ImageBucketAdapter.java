/*
 * Binds each ImageBucket to a row_image_bucket row through a ViewHolder kept in the row's tag, so
 * recycled rows skip findViewById. The cover goes through ImageGridAdapter.showThumb and so shares
 * its rule: thumbnail first, then the source file, else an empty view. buckets is read on every
 * getView, so a change to a bucket's selected flag shows once the list is redrawn.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.ImageBucket;

import java.util.List;

/**
 * The picture folders of the phone: the first picture of each folder as its cover, the folder name
 * and its picture count; the selected folder is marked.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private List<ImageBucket> buckets;
	private LayoutInflater mInflater;
	private AQuery aq;

	public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
		this.buckets = buckets;
		this.mInflater = LayoutInflater.from(context);
		this.aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView index the list directly and are only
		// reached for positions below this count.
		return buckets == null ? 0 : buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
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
			convertView = mInflater.inflate(R.layout.row_image_bucket, null);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivSelected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = buckets.get(position);
		holder.tvName.setText(bucket.bucketName);
		// Concatenation makes the count a String, so setText never takes it as a resource id.
		holder.tvCount.setText(bucket.count + "");
		// Mark and background are set both ways on every bind, since a recycled row may still
		// carry the previous bucket's selection.
		holder.ivSelected.setVisibility(bucket.selected ? View.VISIBLE : View.GONE);
		convertView.setBackgroundColor(bucket.selected ? Color.parseColor("#FFE0CC") : Color.TRANSPARENT);

		// A null or empty imageList passes null, which showThumb turns into a cleared cover
		// instead of a stale picture from a recycled row.
		ImageGridAdapter.showThumb(aq, holder.ivCover,
				bucket.imageList != null && bucket.imageList.size() > 0 ? bucket.imageList.get(0) : null);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivCover;
		TextView tvName;
		TextView tvCount;
		ImageView ivSelected;
	}
}
