/*
 * Parses a shop's info object into a ShopInfoBean and then fills its five typed lists. The lists
 * are gallery_img, env_img, atlas_img, all_img and goods, each read as JSON text from inside info
 * and parsed by Gson with a TypeToken. The bean lives in a field, so the returned object is shared
 * with later calls on the same instance.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.circle.AllGallery;
import com.dalrevex.beiqi.bean.circle.AtlasGallery;
import com.dalrevex.beiqi.bean.circle.CircleShopGoods;
import com.dalrevex.beiqi.bean.circle.EevGallery;
import com.dalrevex.beiqi.bean.circle.ShopGallery;
import com.dalrevex.beiqi.bean.circle.ShopInfoBean;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.List;

import org.json.JSONObject;

public class CircleShopInfoParse extends AbsDataPase<ShopInfoBean>{
	/**
	 * Kept between calls. If a call fails before the new bean is assigned, the bean from the
	 * previous call is returned; on the first call it is null.
	 */
	private ShopInfoBean shopInfoBean;
	@Override
	public ShopInfoBean getData(JSONObject data) {
		try {
			// This call comes before the bean is assigned, so a missing or non-object info leaves
			// the field untouched.
			JSONObject child = data.getJSONObject("info");
			shopInfoBean=new Gson().fromJson(data.getString("info"), ShopInfoBean.class);
			List<ShopGallery> shopGalleries = new Gson().fromJson(child.getString("gallery_img"), new TypeToken<List<ShopGallery>>(){}.getType());
			List<EevGallery> eevGalleries = new Gson().fromJson(child.getString("env_img"), new TypeToken<List<EevGallery>>(){}.getType());
			List<AtlasGallery> atlasGalleries = new Gson().fromJson(child.getString("atlas_img"), new TypeToken<List<AtlasGallery>>(){}.getType());
			List<AllGallery> allAtlasGalleries = new Gson().fromJson(child.getString("all_img"), new TypeToken<List<AllGallery>>(){}.getType());
			List<CircleShopGoods> circleShopGoods = new Gson().fromJson(child.getString("goods"), new TypeToken<List<CircleShopGoods>>(){}.getType());
			// The setters run only after all five lists have parsed. A failure in any one list
			// leaves the bean without any of them, even though the bean itself was replaced.
			shopInfoBean.setShopGalleries(shopGalleries);
			shopInfoBean.setEevGalleries(eevGalleries);
			shopInfoBean.setAtlasGalleries(atlasGalleries);
			shopInfoBean.setAllGalleries(allAtlasGalleries);
			shopInfoBean.setCircleShopGoods(circleShopGoods);
		} catch (Exception e) {
			e.printStackTrace();	
		}
		return shopInfoBean;
	}
	
}
