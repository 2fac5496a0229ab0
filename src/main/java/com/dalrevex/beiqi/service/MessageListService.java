/*
 * Loads a list of Message over AQuery and reports it through the DataPaseCallBack given to the
 * constructor. Once the reply arrives: a missing reply or status "-1" calls netError, "1" parses
 * info into a Message list and calls the list callback, and "0" calls empty. Other statuses and
 * JSONException call nothing.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.Message;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListService {
	
	private DataPaseCallBack<Message> dataPaseCallBack;
	
	public MessageListService(DataPaseCallBack<Message> DataPaseCallBack){
		this.dataPaseCallBack=DataPaseCallBack;
	}
	
	public void getSingleShopBeans(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				
				 super.callback(url, object, status);
				// Placed before the try so a null reply never reaches getString.
				if(object==null){
					dataPaseCallBack.netError();
					return;
				}
				try {
					if(object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						// The TypeToken keeps the Message element type through erasure, so the
						// list holds beans rather than maps.
						List<Message> searchGoods=new Gson().fromJson(object.getString("info"), new TypeToken<List<Message>>(){}.getType());
						dataPaseCallBack.callback(searchGoods);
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
