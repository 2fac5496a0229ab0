package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.bean.fuli.UserReportDetailBean;

import java.util.Map;

/**
 * Loads one use report with the goods it is about.
 */
public class UseReportDetailService extends StatusInfoService<UserReportDetailBean> {

    public UseReportDetailService(DataPaseCallBack<UserReportDetailBean> dataPaseCallBack) {
        // A Class picks the single-bean form: a null info goes to empty instead of giving an empty
        // list.
        super(dataPaseCallBack, UserReportDetailBean.class);
    }

    /**
     * Status "-1" or no answer goes to netError, "1" to callback with "info" as one
     * UserReportDetailBean, "0" to empty.
     */
    public void getUseReportDetail(String httpUrl, AQuery aq, Map<String, String> params) {
        request(httpUrl, aq, params);
    }
}
