package com.dalrevex.beiqi.tools;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.IntegerShopEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads one page of the points shop goods (URLs.INTEGERSHOP) and hands it to the listener.
 */
public class DataLoader {

	private final AQuery aq;
	/**
	 * Read when the answer arrives, so a listener set after startLoading still gets it; with none
	 * the answer is dropped.
	 */
	private OnCompletedListener listener;

	public DataLoader(Context context) {
		this.aq = new AQuery(context);
	}

	public void setOnCompletedListerner(OnCompletedListener listener) {
		this.listener = listener;
	}

	/**
	 * Posts the parameters (page, size, city, district). Status "1" gives the list under
	 * infos.info, and the total under infos.count when the server sends one; any other status
	 * gives an empty list, which ends the paging; no answer at all gives onCompletedFailed.
	 */
	public void startLoading(HashMap<String, String> params) {
		aq.ajax(URLs.INTEGERSHOP, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (listener == null) {
					return;
				}
				// No parsable answer; a null status gives an empty message.
				if (json == null) {
					listener.onCompletedFailed(status == null ? "" : status.getMessage());
					return;
				}
				try {
					// Compared as text, so both 1 and "1" from the server pass.
					if (!"1".equals(json.optString("status"))) {
						listener.onCompletedSucceed(new ArrayList<IntegerShopEntity>());
						return;
					}
					JSONObject infos = json.getJSONObject("infos");
					// getString turns the array into JSON text for Gson; a missing "infos" or
					// "info" throws and is reported as a failure.
					List<IntegerShopEntity> list = new Gson().fromJson(infos.getString("info"),
							new TypeToken<List<IntegerShopEntity>>() {
							}.getType());
					if (list == null) {
						list = new ArrayList<IntegerShopEntity>();
					}
					if (infos.has("count")) {
						// Sent before the list so the total is known when the page arrives; a
						// count that is not a number falls back to this page's size.
						listener.getCount(infos.optInt("count", list.size()));
					}
					listener.onCompletedSucceed(list);
				} catch (Exception e) {
					listener.onCompletedFailed(e.getMessage());
				}
			}
		});
	}

	public interface OnCompletedListener {
		void onCompletedSucceed(List<IntegerShopEntity> list);

		void onCompletedFailed(String str);

		void getCount(int count);
	}
}
