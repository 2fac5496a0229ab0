/*
 * Binds each Message to a row_message row showing its title and run period, with the two TextViews
 * cached in a ViewHolder stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.Message;

import java.util.List;

/**
 * A shop's notices: title and the period the notice runs ("start 至 end").
 */
public class MessageAdapter extends BaseAdapter {

	private List<Message> messages;
	private LayoutInflater mInflater;

	public MessageAdapter(Context context, List<Message> messages) {
		this.messages = messages;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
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
			convertView = mInflater.inflate(R.layout.row_message, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was set as its tag when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = messages.get(position);
		holder.tvTitle.setText(message.getTitle());
		// Both times are shown as given, joined by 至, with no parsing or formatting.
		holder.tvTime.setText(message.getStart_time() + " 至 " + message.getEnd_time());
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
	}
}
