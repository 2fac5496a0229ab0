/*
 * Fetches shop goods brands over AQuery and reports them through the DataPaseCallBack set at
 * construction. The reply's status field selects the callback method: netError for no reply or
 * "-1", callback with a ShopGoodsBrand list parsed from info for "1", and empty for "0". Unknown
 * status values and JSONException lead to no callback.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.shopEntity.ShopGoodsBrand;
import com.dalrevex.beiqi.excepiton.Error;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandService {
	
	private DataPaseCallBack<ShopGoodsBrand> dataPaseCallBack;
	
	public BrandService(DataPaseCallBack<ShopGoodsBrand> dataPaseCallBack){
		this.dataPaseCallBack=dataPaseCallBack;
	}
	
	public void getSingleShopBeans(String url ,AQuery aq,Map<String, String> params){
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				
				 super.callback(url, object, status);
				// Returning here keeps the later getString calls away from a null reply.
				if(object==null){
					dataPaseCallBack.netError();
					return;
				}
				try {
					if(object.getString("status").equals(Error.NETERROR)){
						dataPaseCallBack.netError();
					}else if(object.getString("status").equals(Error.OK)){
						// The TypeToken subclass carries List<ShopGoodsBrand> into Gson, so the
						// elements become beans rather than maps.
						List<ShopGoodsBrand> goodsBrands=new Gson().fromJson(object.getString("info"), new TypeToken<List<ShopGoodsBrand>>(){}.getType());
						dataPaseCallBack.callback(goodsBrands);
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
