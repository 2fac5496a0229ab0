package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.fuli.TryUseBean;

import java.util.List;
import java.util.Map;

/**
 * Loads one page of the goods offered for trial use.
 */
public class TryuseService extends StatusInfoService<TryUseBean> {

    public TryuseService(DataPaseCallBack<TryUseBean> dataPaseCallBack) {
        // The anonymous TypeToken keeps the element type at run time, so Gson builds TryUseBean
        // items rather than maps.
        super(dataPaseCallBack, new TypeToken<List<TryUseBean>>() {
        }.getType());
    }

    /**
     * Status "-1" or no answer goes to netError, "1" to callback with the "info" list, "0" to
     * empty.
     */
    public void getTryUseData(String httpUrl, AQuery aq, Map<String, String> params) {
        request(httpUrl, aq, params);
    }
}
