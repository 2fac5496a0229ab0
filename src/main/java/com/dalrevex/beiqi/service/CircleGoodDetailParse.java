/*
 * Builds one CircleGoodDetailBean from a reply. Gson maps the info object onto the bean, then the
 * goods_gallery array inside info is parsed again into a typed list and set on the bean.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.circle.CircleGoodDetailBean;
import com.dalrevex.beiqi.bean.circle.CircleGoodDetailGalleries;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.List;

import org.json.JSONObject;

public class CircleGoodDetailParse extends AbsDataPase<CircleGoodDetailBean>{

	@Override
	public CircleGoodDetailBean getData(JSONObject data) {
		// Stays null if the first parse fails, so the caller can get null back.
		CircleGoodDetailBean circleGoodDetailBean = null;
		try {
			circleGoodDetailBean = new Gson().fromJson(data.getString("info"), CircleGoodDetailBean.class);
			// The info value is read a second time as a JSONObject to reach its nested
			// goods_gallery text. If that step fails, the bean is returned without galleries.
			JSONObject child = data.getJSONObject("info");
			List<CircleGoodDetailGalleries> galleylies = new Gson().fromJson(child.getString("goods_gallery"), new TypeToken<List<CircleGoodDetailGalleries>>(){}.getType());
			circleGoodDetailBean.setGalleyies(galleylies);
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return circleGoodDetailBean;
	}
}
