/*
 * Maps each element of the info array to a HospitalBeans. It gathers the element's img strings,
 * parses the element into a HospitalBean with Gson, then rebuilds that as a HospitalBeans whose
 * sixth constructor argument is always "2" and attaches the image list.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.HospitalBean;
import com.dalrevex.beiqi.bean.HospitalBeans;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalPsrse extends AbsDataPase<HospitalBeans> {

	@Override
	public List<HospitalBeans> dataPase(JSONObject data) {

		// Filled in order. A JSONException stops the loop but keeps what was added, and an empty
		// info array gives an empty list.
		List<HospitalBeans> hospitalBeans = new ArrayList<HospitalBeans>();
		try {
			JSONArray infos = (JSONArray) data.getJSONArray("info");
			for (int i = 0; i < infos.length(); i++) {
				JSONObject shopBeansSingle = infos.getJSONObject(i);
				// A missing img key throws, which drops this entry and every entry after it.
				JSONArray jsonObject1 = shopBeansSingle.getJSONArray("img");
				// each entry gets only its own images
				List<String> imgs = new ArrayList<String>();

				for (int j = 0; j < jsonObject1.length(); j++) {

					String string = jsonObject1.getString(j);
					imgs.add(string);
				}

				// Gson exceptions are not JSONException, so they are not caught by the handler
				// below.
				HospitalBean mHospitalBean = new Gson().fromJson(shopBeansSingle.toString(), HospitalBean.class);
				HospitalBeans mBeans = new HospitalBeans(mHospitalBean.getShop_id(), mHospitalBean.getShop_name(),
						mHospitalBean.getPwd(), mHospitalBean.getService_time(), mHospitalBean.getService_tel(), "2",
						mHospitalBean.getProvince(), mHospitalBean.getCity(), mHospitalBean.getDistrict(),
						mHospitalBean.getAddress(), mHospitalBean.getShop_img(), mHospitalBean.getShop_detail(),
						mHospitalBean.getMain_img());
				mBeans.setImgs(imgs);
				hospitalBeans.add(mBeans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hospitalBeans;

	}
}
