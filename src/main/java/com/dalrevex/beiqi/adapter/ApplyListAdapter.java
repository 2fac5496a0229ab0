/*
 * Lists saved delivery addresses, each row showing province, city plus district, consignee and
 * mobile number, with a radio button for choosing one address. Checked state lives in states,
 * keyed by position as a string, rather than in the recycled views. getView records false for any
 * position it has not seen yet and sets the button from that map. A click clears every recorded
 * position, stores the clicked button's state and redraws the list.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.fuli.ApplyListAddressBean;

import java.util.HashMap;
import java.util.List;

public class ApplyListAdapter extends BaseAdapter {
	private Context context;
	private List<ApplyListAddressBean> listData;
	private LayoutInflater mInflater;
	/**
	 * Keys are positions as strings; getView adds an entry for every position it renders, so a
	 * click always finds at least the rendered rows to clear.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public ApplyListAdapter(Context context, List<ApplyListAddressBean> listData) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ApplyListAddressBean applyListAddressBean = listData.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_applylist_add, null);
			viewHolder.addr_province_text = (TextView) convertView
					.findViewById(R.id.addr_province_text);
			viewHolder.addr_street_text = (TextView) convertView
					.findViewById(R.id.addr_street_text);
			viewHolder.addr_reciever_text = (TextView) convertView
					.findViewById(R.id.addr_reciever_text);
			viewHolder.addr_phonenum_text = (TextView) convertView
					.findViewById(R.id.addr_phonenum_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.addr_province_text.setText(applyListAddressBean
				.getProvince());
		// City and district are joined with no separator between them.
		viewHolder.addr_street_text.setText(applyListAddressBean.getCity()
				+ applyListAddressBean.getDistrict());
		viewHolder.addr_reciever_text.setText(applyListAddressBean
				.getConsignee());
		viewHolder.addr_phonenum_text
				.setText(applyListAddressBean.getMobile());

		// Found again on every call, outside the holder branch, because the click listener below
		// must capture this row's button and this position.
		final RadioButton radio = (RadioButton) convertView
				.findViewById(R.id.addr_arrow_img);
		viewHolder.addr_arrow_img = radio;
		boolean res;
		viewHolder.addr_arrow_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three rows and row 1 clicked, states ends as {0:false, 1:true, 2:false};
				// the clicked entry is rewritten on every pass and notifyDataSetChanged runs once
				// per key.
				for (String key : states.keySet()) {
					states.put(key, false);
					states.put(String.valueOf(position), radio.isChecked());
					notifyDataSetChanged();
				}
			}

		});
		// The null test comes first so the Boolean comparison never unboxes a missing entry.
		if ((states.get(String.valueOf(position)) == null)
				|| (states.get(String.valueOf(position)) == false)) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}
		viewHolder.addr_arrow_img.setChecked(res);
		return convertView;
	}

	class ViewHolder {
		TextView addr_province_text;
		TextView addr_street_text;
		TextView addr_reciever_text;
		TextView addr_phonenum_text;
		RadioButton addr_arrow_img;
	}
}
