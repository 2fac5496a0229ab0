/*
 * Parses the info array of a reply into a list of MyCollect with Gson.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.MyCollect;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectParse extends AbsDataPase<MyCollect>{

	@Override
	public List<MyCollect> dataPase(JSONObject data) {
		// Returned unchanged when parsing throws, so a failed parse yields an empty list rather
		// than null.
		ArrayList<MyCollect> myCollects = new ArrayList<MyCollect>();
		try {
			myCollects = new Gson().fromJson(data.getString("info"), new TypeToken<List<MyCollect>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return myCollects;
	}
	
}
