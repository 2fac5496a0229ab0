/*
 * Fetches try-use items over AQuery and reports the outcome through the DataPaseCallBack given to
 * the constructor. getTryUseData sends params to url. When the JSON reply comes back, its status
 * field decides which callback method runs: netError for no reply or "-1", callback with a
 * Gson-parsed TryUseBean list for "1", and empty for "0".
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.fuli.TryUseBean;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAplayService {
	private DataPaseCallBack<TryUseBean> dataPaseCallBack;
	public AppAplayService(DataPaseCallBack<TryUseBean> dataPaseCallBack){
		this.dataPaseCallBack=dataPaseCallBack;
	}
	
	public void getTryUseData(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				
				 super.callback(url, object, status);
				try {
					// The null test comes first in the same condition, so short-circuit || stops
					// getString from running on a missing reply.
					if(object==null||object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						List<TryUseBean> goodsBrands=new Gson().fromJson(object.getString("info"), new TypeToken<List<TryUseBean>>(){}.getType());
						dataPaseCallBack.callback(goodsBrands);
					}else if(object.getString("status").equals(Error.FAILED)){
						dataPaseCallBack.empty();
					}
				} catch (JSONException e) {
					// A missing status or info key ends here: the exception is only printed and
					// the caller gets no callback.
					e.printStackTrace();
				}
				
			}
			
		});
	}

}
