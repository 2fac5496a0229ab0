/*
 * Shows mailing addresses as swipeable rows: each inflated address layout is wrapped in a
 * SlideView, and that SlideView is recorded on the bean during each bind. Tapping the row's delete
 * area posts the address id to the server. On status "1" the entry at that position is removed
 * from the shared list and the adapter refreshes; on any other status a failure toast appears.
 */
package com.dalrevex.beiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.MailAddrBean;
import com.dalrevex.beiqi.view.SlideView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MailAddrAdapter extends BaseAdapter {
	private List<MailAddrBean> addrList;
	private LayoutInflater inflater;
	private Context context;
	private AQuery aq;

	public MailAddrAdapter(Context context, List<MailAddrBean> addrList) {
		this.addrList = addrList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return addrList.size();
	}

	@Override
	public Object getItem(int position) {
		return addrList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is cast straight to SlideView, since every row this adapter returns is one.
		SlideView slideView1 = (SlideView) convertView;
		final MailAddrBean msgItem1 = addrList.get(position);
		ViewHolder vh = null;
		if (slideView1 == null) {
			View itemView = inflater.inflate(R.layout.item_mail_addr, null);
			slideView1 = new SlideView(context);
			slideView1.setContentView(itemView);
			// The constructor searches the SlideView, which after setContentView holds the content
			// layout as well as the delete holder. The lookups below then assign the text views
			// again from the inflated item.
			vh = new ViewHolder(slideView1);
			vh.province_text = (TextView) itemView
					.findViewById(R.id.addr_province_text);
			vh.street_text = (TextView) itemView
					.findViewById(R.id.addr_street_text);
			vh.receiver_text = (TextView) itemView
					.findViewById(R.id.addr_reciever_text);
			vh.phonenum_text = (TextView) itemView
					.findViewById(R.id.addr_phonenum_text);
			slideView1.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.province_text.setText(addrList.get(position).getAddress().getProvince());
			vh.street_text.setText(addrList.get(position).getAddress().getCity()
					+ addrList.get(position).getAddress().getDistrict());
			vh.phonenum_text.setText(addrList.get(position).getAddress().getMobile());
			vh.receiver_text.setText(addrList.get(position).getAddress().getConsignee());

		// Each bind records on the bean which SlideView is now showing it, then calls shrink on
		// that view.
		msgItem1.slideView = slideView1;
		msgItem1.slideView.shrink();

		// The listener captures position at bind time. It sends the address_id of the entry at
		// that index, and the same index is used for removal.
		vh.deleteHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aq = new AQuery(context);
				Map<String, String> params = new HashMap<String, String>();
				params.put("address_id", addrList.get(position).getAddress().getAddress_id());
				aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/delOneMyAddress",params, JSONObject.class,
						new AjaxCallback<JSONObject>(){
							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status) {
								super.callback(url, object, status);
								try {
									// A null response shows no message; only a non-"1" status
									// produces the failure toast.
									if(object!=null){
										if(object.getString("status").equals("1")){
											addrList.remove(position);
											MailAddrAdapter.this.notifyDataSetChanged();
										}else{
											Toast.makeText(context, "删除失败", 1).show();
										}
									}
								} catch (Exception e) {
									
								}
							}
					
				});
				
			}
		});

		return slideView1;
	}
	

	/**
	 * Finds the four text views and the delete holder inside the given view.
	 */
	class ViewHolder {
		public ViewGroup deleteHolder;

		private TextView province_text, street_text, receiver_text,
				phonenum_text;

		ViewHolder(View v) {
			province_text = (TextView) v.findViewById(R.id.addr_province_text);
			street_text = (TextView) v.findViewById(R.id.addr_street_text);
			receiver_text = (TextView) v.findViewById(R.id.addr_reciever_text);
			phonenum_text = (TextView) v.findViewById(R.id.addr_phonenum_text);
			deleteHolder = (ViewGroup) v.findViewById(R.id.holder);
		}
	}

	/**
	 * Reads key from the private userinfo_pref preferences and returns an empty string when the
	 * key is absent.
	 */
	public String getPreferenceString(String key) {

		return context.getSharedPreferences("userinfo_pref",
				Context.MODE_PRIVATE).getString(key, "");
	}

}
