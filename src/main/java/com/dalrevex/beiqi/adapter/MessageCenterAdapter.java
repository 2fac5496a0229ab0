/*
 * Lists message-centre entries showing shop name, time and content, with the title always blank. A
 * status of "0" colours all four text fields with color_item_daybyt, and any other status uses
 * black. setData swaps in a new list and refreshes, so the list the adapter reads can be replaced
 * at run time.
 */
package com.dalrevex.beiqi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MyMessageCenter;

import java.util.List;

/**
 * Suppresses the lint colour-resource check; the colours are resolved through getColor before they
 * are applied.
 */
@SuppressLint("ResourceAsColor")
public class MessageCenterAdapter extends BaseAdapter {
	private List<MyMessageCenter> data;
	private Context context;

	public MessageCenterAdapter(List<MyMessageCenter> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyMessageCenter data2 = data.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mymessage, null);
			viewHolder.tvShopName = (TextView) convertView
					.findViewById(R.id.tvShopName);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set every colour because rows are recycled; otherwise a row last used for
		// a status "0" entry would keep that colour.
		if (data2.getStatus().equals("0")) {
			viewHolder.tvShopName.setTextColor(context.getResources()
					.getColor(R.color.color_item_daybyt));
			viewHolder.tvTime.setTextColor(context.getResources().getColor(
					R.color.color_item_daybyt));
			viewHolder.content.setTextColor(context.getResources().getColor(
					R.color.color_item_daybyt));
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.color_item_daybyt));
		} else {
			viewHolder.tvShopName.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.tvTime.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.content.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		viewHolder.tvShopName.setText(data2.getShop_name());
		viewHolder.tvTime.setText(data2.getAdd_time());
		viewHolder.content.setText(data2.getMsg_content());
		// The title is always blanked, so nothing from a recycled row shows there.
		viewHolder.tvTitle.setText("");
		return convertView;
	}

	static class ViewHolder {
		TextView tvShopName;
		TextView tvTitle;
		TextView tvTime;
		TextView content;
	}

	/**
	 * Replaces the list reference, not its contents, and notifies, so later getCount and getView
	 * calls read messageCenter; the caller's list is shared, not copied.
	 */
	public void setData(List<MyMessageCenter> messageCenter) {
		this.data = messageCenter;
		notifyDataSetChanged();

	}
}
