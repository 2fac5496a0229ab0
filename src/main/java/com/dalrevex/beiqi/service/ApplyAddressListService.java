/*
 * Fetches a list of ApplyListAddressBean over AQuery and passes the outcome to the
 * DataPaseCallBack given to the constructor. Once the reply arrives, the callback method is chosen
 * in this order: netError for no reply or status "-1", a Gson-parsed list for "1", and empty for
 * "0". Any other status calls nothing.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.fuli.ApplyListAddressBean;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAddressListService {
	
	private DataPaseCallBack<ApplyListAddressBean> dataPaseCallBack;
	
	public ApplyAddressListService(DataPaseCallBack<ApplyListAddressBean> dataPaseCallBack){
		this.dataPaseCallBack=dataPaseCallBack;
	}
	
	public void getApplyListData(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				
				 super.callback(url, object, status);
				// The early return handles a reply that is missing or not JSON before any
				// getString call could dereference null.
				if(object==null){
					dataPaseCallBack.netError();
					return;
				}
				try {
					if(object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						// The info value is read as JSON text and parsed into a typed list. The
						// anonymous TypeToken keeps the element type that erasure would drop.
						List<ApplyListAddressBean> goodsBrands=new Gson().fromJson(object.getString("info"), new TypeToken<List<ApplyListAddressBean>>(){}.getType());
						dataPaseCallBack.callback(goodsBrands);
					}else if(object.getString("status").equals(Error.FAILED)){
						dataPaseCallBack.empty();
					}
				} catch (JSONException e) {
					// A missing key is only printed, and no callback method is called.
					e.printStackTrace();
				}
				
			}
			
		});
	}


}
