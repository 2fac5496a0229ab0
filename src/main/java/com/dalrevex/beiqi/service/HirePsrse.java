/*
 * Turns the info array of a reply into HospitalBeans, one per entry. For each entry it first
 * copies the img array into a string list. It then maps the entry onto a HospitalBean with Gson
 * and copies its fields into a new HospitalBeans, passing the fixed "2" as the sixth argument.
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

public class HirePsrse extends AbsDataPase<HospitalBeans> {

	@Override
	public List<HospitalBeans> dataPase(JSONObject data) {

		// Entries are appended one at a time, so a JSONException at entry 3 still returns the
		// first two.
		List<HospitalBeans> hospitalBeans = new ArrayList<HospitalBeans>();
		try {
			JSONArray infos = (JSONArray) data.getJSONArray("info");
			for (int i = 0; i < infos.length(); i++) {
				JSONObject shopBeansSingle = infos.getJSONObject(i);
				JSONArray jsonObject1 = shopBeansSingle.getJSONArray("img");
				// each entry gets only its own images
				List<String> imgs = new ArrayList<String>();

				for (int j = 0; j < jsonObject1.length(); j++) {

					String string = jsonObject1.getString(j);
					imgs.add(string);
				}

				// Only JSONException is caught. An exception thrown by Gson here leaves the
				// method.
				HospitalBean mHospitalBean = new Gson().fromJson(shopBeansSingle.toString(), HospitalBean.class);
				// Example: an entry with img ["a.jpg","b.jpg"] becomes one bean with those two
				// images and "2" in place of a value from the entry.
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
