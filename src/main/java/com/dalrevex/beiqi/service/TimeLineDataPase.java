/*
 * Parses timeline entries from the "info" object. Items come from its "infos" array, and each
 * item's praise count is taken from the entry at the same index in the "counts" array.
 */
package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeLineDataPase extends AbsDataPase<PreClassBean.PreClassMsgBean> {

    @Override
    public List<PreClassBean.PreClassMsgBean> dataPase(JSONObject jsonObject) {
        List<PreClassBean.PreClassMsgBean> beans = new ArrayList<>();
        try {
            JSONObject jsonObject2 = jsonObject.getJSONObject("info");
            JSONArray jsonArray = jsonObject2.getJSONArray("counts");
            beans = new Gson().fromJson(jsonObject2.getString("infos"), new TypeToken<List<PreClassBean.PreClassMsgBean>>() {
            }.getType());
            // The "counts" array needs at least as many entries as there are items. Example: with
            // 3 items and 2 counts, items 0 and 1 get their counts, then getJSONObject(2) throws.
            // The catch runs, and the list is returned with item 2 keeping whatever Gson gave it.
            for (int i = 0; i < beans.size(); i++) {
                beans.get(i).setPraiseCount(jsonArray.getJSONObject(i).getString("count"));
            }
            return beans;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }
}
