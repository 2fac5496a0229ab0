package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.bean.fuli.UseReportMoreBean;

import java.util.Map;

/**
 * Loads every use report of one trial goods.
 */
public class UseReportMoreService extends StatusInfoService<UseReportMoreBean> {

    public UseReportMoreService(DataPaseCallBack<UseReportMoreBean> dataPaseCallBack) {
        // Class form: "info" must be one object; an array there throws in Gson and ends in
        // netError.
        super(dataPaseCallBack, UseReportMoreBean.class);
    }

    /**
     * Status "-1" or no answer goes to netError, "1" to callback with "info" as one
     * UseReportMoreBean (its id, avg_level and useReportInfos list), "0" to empty.
     */
    public void getUseReportMore(String httpUrl, AQuery aq, Map<String, String> params) {
        request(httpUrl, aq, params);
    }
}
