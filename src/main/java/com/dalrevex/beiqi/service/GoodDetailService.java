/*
 * Loads one Product over AQuery and reports it through the DataPaseCallBack given to the
 * constructor. The status field of the reply decides the result: netError for no reply or "-1",
 * the single-object callback with info parsed by Gson for "1", and empty for "0". Other statuses
 * and JSON errors call nothing.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailService{
	
	private DataPaseCallBack<Product> dataPaseCallBack;
	
	public GoodDetailService(DataPaseCallBack<Product> DataPaseCallBack){
		this.dataPaseCallBack=DataPaseCallBack;
	}
	
	public void getSingleShopBeans(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				
				 super.callback(url, object, status);
				// Handling the missing reply first keeps every getString below on a non-null
				// object.
				if(object==null){
					dataPaseCallBack.netError();
					return;
				}
				try {
					if(object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						// Uses the single-object callback overload, not the list one, because info
						// holds one product.
						Product product = new Gson().fromJson(object.getString("info"), Product.class);
						dataPaseCallBack.callback(product);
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
