/*
 * Turns a response object into a list of MyQuan items by handing the JSON string under "info" to
 * Gson, overriding the parse hook of AbsDataPase.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyQuanParse extends AbsDataPase<MyQuan> {

    @Override
    public List<MyQuan> dataPase(JSONObject jsonObject) {
        // Starts as an empty list, so a missing "info" key or a Gson failure still returns a list
        // and not null.
        List<MyQuan> myQuans = new ArrayList<>();
        try {
            myQuans = new Gson().fromJson(jsonObject.getString("info"), new TypeToken<List<MyQuan>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myQuans;
    }
}
