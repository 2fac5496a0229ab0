package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.fuli.TryUseReportBean;

import java.util.List;
import java.util.Map;

/**
 * Loads one page of trial goods with their latest use reports.
 */
public class TryuseReportService extends StatusInfoService<TryUseReportBean> {

    public TryuseReportService(DataPaseCallBack<TryUseReportBean> dataPaseCallBack) {
        // The anonymous TypeToken keeps the element type at run time, so Gson builds
        // TryUseReportBean items rather than maps.
        super(dataPaseCallBack, new TypeToken<List<TryUseReportBean>>() {
        }.getType());
    }

    /**
     * Status "-1" or no answer goes to netError, "1" to callback with the "info" list, "0" to
     * empty.
     */
    public void getUseReport(String httpUrl, AQuery aq, Map<String, String> params) {
        request(httpUrl, aq, params);
    }
}
