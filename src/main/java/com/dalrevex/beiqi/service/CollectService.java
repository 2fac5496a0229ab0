/*
 * Sends a collect request over AQuery and passes the info string of the reply to the
 * DataPaseCallBack given at construction. The status field picks the outcome: netError for no
 * reply or "-1", callback with the info string for "1", and empty for "0".
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectService {
	
	private DataPaseCallBack<String> dataPaseCallBack;
	
	public CollectService(DataPaseCallBack<String> DataPaseCallBack){
		this.dataPaseCallBack=DataPaseCallBack;
	}
	
	public void getSingleShopBeans(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				
				 super.callback(url, object, status);
				if(object == null){
					dataPaseCallBack.netError();
					return;
				}
				try {
					if(object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						// The info value is passed on as plain text, with no Gson parsing.
						String collectId = object.getString("info");
						dataPaseCallBack.callback(collectId);
					}else if(object.getString("status").equals(Error.FAILED)){
						// The value read here is discarded. If info is absent, getString throws,
						// and empty() is skipped for the catch.
						object.getString("info");
						dataPaseCallBack.empty();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}


}
