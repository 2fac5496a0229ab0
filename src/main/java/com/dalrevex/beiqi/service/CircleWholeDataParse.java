/*
 * Parses the info array of a reply into a list of CircleWholeBean using Gson and a TypeToken.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.circle.CircleWholeBean;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleWholeDataParse extends AbsDataPase<CircleWholeBean>{

	@Override
	public List<CircleWholeBean> dataPase(JSONObject data) {
		// Acts as the fallback: when info is missing or malformed, the catch leaves this empty
		// list as the return value.
		List<CircleWholeBean> shopGalleries = new ArrayList<CircleWholeBean>();
		try {
			shopGalleries = new Gson().fromJson(data.getString("info"), new TypeToken<List<CircleWholeBean>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return shopGalleries;
	}
	
}
