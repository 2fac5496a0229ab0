/*
 * Parses a gallery response into GoodsGallery items from the "info" string, returning an empty
 * list when "status" is "0".
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.GoodsGallery;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PictureGallery extends AbsDataPase<GoodsGallery> {

    @Override
    public List<GoodsGallery> dataPase(JSONObject jsonObject) {
        List<GoodsGallery> goodsGalleries = new ArrayList<>();
        // Any failure, including a missing "status" key or unparsable "info", is swallowed
        // silently and yields the empty list.
        try {
            if (jsonObject.getString("status").equals("0"))
                return goodsGalleries;
            goodsGalleries = new Gson().fromJson(jsonObject.getString("info"), new TypeToken<List<GoodsGallery>>() {
            }.getType());

        } catch (Exception e) {
        }
        return goodsGalleries;
    }
}
