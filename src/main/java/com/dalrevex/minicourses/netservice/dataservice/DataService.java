package com.dalrevex.minicourses.netservice.dataservice;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.minicourses.netservice.IDataCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one request with AQuery and hands the JSON answer to the callback, which reads the
 * "status" and "info" fields itself.
 *
 * @param <T> the kind of data the caller reads from the answer
 */
public class DataService<T> {

	private final IDataCallBack dataCallBack;

	public DataService(IDataCallBack dataCallBack) {
		this.dataCallBack = dataCallBack;
	}

	/**
	 * Posts the parameters (a GET when there are none). A JSON answer goes to callBack; an
	 * answer of HTTP 200 that is no JSON goes to empty; a failed request goes to netError.
	 */
	public void getData(String url, AQuery aq, Map<String, ?> params) {
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// AQuery's own handling runs before the caller is told.
				super.callback(url, object, status);
				if (dataCallBack == null) {
					return;
				}
				// Any parsed JSON goes to callBack; its status and info fields are not checked
				// here.
				if (object != null) {
					dataCallBack.callBack(object);
				} else if (status != null && status.getCode() == 200) {
					dataCallBack.empty();
				} else {
					dataCallBack.netError();
				}
			}
		});
	}
}
