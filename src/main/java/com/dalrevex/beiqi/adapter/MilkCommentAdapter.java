/*
 * Binds each Comment to a row_milk_comment row with user name, add time and content, caching the
 * three TextViews in a ViewHolder kept in the row's tag. The adapter holds the reference it was
 * given rather than its own list, so getCount and getView always see the entries the caller has
 * appended so far.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Comment;

import java.util.List;

/**
 * The buyers' comments on a goods: who wrote it, when, and the text. The list is the caller's and
 * grows as pages load; the caller redraws with notifyDataSetChanged.
 */
public class MilkCommentAdapter extends BaseAdapter {

	private List<Comment> comments;
	private LayoutInflater mInflater;

	public MilkCommentAdapter(Context context, List<Comment> comments) {
		this.comments = comments;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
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
			convertView = mInflater.inflate(R.layout.row_milk_comment, null);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, since a recycled row still shows the previous
		// comment's name, time and content.
		Comment comment = comments.get(position);
		holder.tvUserName.setText(comment.getUsername());
		// add_time is shown exactly as the bean holds it, with no date formatting.
		holder.tvTime.setText(comment.getAdd_time());
		holder.tvContent.setText(comment.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView tvUserName;
		TextView tvTime;
		TextView tvContent;
	}
}
