/*
 * Loads one Message over AQuery and passes it to the DataPaseCallBack set at construction. The
 * status field of the reply selects netError for no reply or "-1", the single-object callback with
 * info parsed by Gson for "1", and empty for "0". Any other status, or a missing key, results in
 * no callback.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.Message;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailService {
	
	private DataPaseCallBack<Message> dataPaseCallBack;
	
	public MessageDetailService(DataPaseCallBack<Message> DataPaseCallBack){
		this.dataPaseCallBack=DataPaseCallBack;
	}
	
	public void getSingleShopBeans(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				// A missing reply goes straight to netError, which keeps the getString calls off
				// null.
				if(object==null){
					dataPaseCallBack.netError();
					return;
				}
				try {
					if(object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						// info is parsed as one object, so a reply whose info is an array would go
						// to Gson's unchecked error, not the catch.
						Message message = new Gson().fromJson(object.getString("info"), Message.class);
						dataPaseCallBack.callback(message);
					}else if(object.getString("status").equals(Error.FAILED)){
						dataPaseCallBack.empty();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}


}
