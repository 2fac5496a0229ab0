/*
 * Parses a response whose "info" object holds four keyed arrays, tags each item with its key as
 * the category, and keeps the four lists in a map read through getMap. The list returned comes
 * from the parent AbsDataPase parse of the same object. Callers read getMap for grouped data and
 * the return value for the parent's result. The map is replaced on every dataPase call, so getMap
 * reflects only the latest parse.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.OtherQuan;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OtherQuanParse extends AbsDataPase<OtherQuan> {
    /**
     * Maps each category key to its item list; null until dataPase or setMap runs.
     */
    private Map<String, List<OtherQuan>> map;

    public OtherQuanParse() {
        super();
    }

    public void setMap(Map<String, List<OtherQuan>> map) {
        this.map = map;
    }

    public Map<String, List<OtherQuan>> getMap() {
        return map;
    }

    @Override
    public List<OtherQuan> dataPase(JSONObject jsonObject) {
        List<OtherQuan> otherQuans = new ArrayList<>();
        // All four lists are parsed before any put. If any key is missing or fails to parse, the
        // puts never run and this fresh map stays empty.
        map = new HashMap<>();
        try {
            JSONObject jsonObjectChild = jsonObject.getJSONObject("info");
            List<OtherQuan> tongchengQuan = new Gson().fromJson(jsonObjectChild.getString("tongcheng"), new TypeToken<List<OtherQuan>>() {
            }.getType());
            List<OtherQuan> shenghuo = new Gson().fromJson(jsonObjectChild.getString("shenghuo"), new TypeToken<List<OtherQuan>>() {
            }.getType());
            List<OtherQuan> yunyu = new Gson().fromJson(jsonObjectChild.getString("yunyu"), new TypeToken<List<OtherQuan>>() {
            }.getType());
            List<OtherQuan> gengduo = new Gson().fromJson(jsonObjectChild.getString("gengduo"), new TypeToken<List<OtherQuan>>() {
            }.getType());
            setField(tongchengQuan, "tongcheng");
            setField(shenghuo, "shenghuo");
            setField(yunyu, "yunyu");
            setField(gengduo, "gengduo");
            map.put("tongcheng", tongchengQuan);
            map.put("shenghuo", shenghuo);
            map.put("yunyu", yunyu);
            map.put("gengduo", gengduo);
            // Runs only after all four categories are stored. If it throws, the map is already
            // filled but the empty list is returned.
            otherQuans = super.dataPase(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherQuans;
    }

    /**
     * Writes the category string onto each item in place. Despite the parameter name, it is used
     * for all four category lists.
     */
    private void setField(List<OtherQuan> tongchengQuan, String category) {
        for (int i = 0; i < tongchengQuan.size(); i++) {
            tongchengQuan.get(i).setCategory(category);
        }
    }
}
