/*
 * Parses the info array of a reply into a list of ShopBean with Gson.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.circle.ShopBean;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleShopListParse extends AbsDataPase<ShopBean>{

	@Override
	public List<ShopBean> dataPase(JSONObject data) {
		// Any exception keeps this empty list, so a bad reply gives an empty result, not null.
		List<ShopBean> shopBeans = new ArrayList<ShopBean>();
		try {
			shopBeans = new Gson().fromJson(data.getString("info"), new TypeToken<List<ShopBean>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return shopBeans;
	}
	
}
