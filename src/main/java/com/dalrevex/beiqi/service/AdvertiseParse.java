/*
 * Turns a server reply into a list of Advertisement beans by parsing the JSON text under its info
 * key with Gson.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.Advertisement;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdvertiseParse extends AbsDataPase<Advertisement>{

	@Override
	public List<Advertisement> dataPase(JSONObject data) {
		// Starts as an empty list, so a missing info key or bad JSON, which lands in the catch,
		// returns an empty list instead of null.
		List<Advertisement> advertiseBeans = new ArrayList<Advertisement>();
		try {
			advertiseBeans = new Gson().fromJson(data.getString("info"), new TypeToken<List<Advertisement>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return advertiseBeans;
	}
	

}
