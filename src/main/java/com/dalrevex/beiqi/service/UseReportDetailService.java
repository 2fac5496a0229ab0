package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.fuli.UserReportDetailBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one use report with the goods it is about.
 */
public class UseReportDetailService {
    private DataPaseCallBack<UserReportDetailBean> dataPaseCallBack;

    public UseReportDetailService(DataPaseCallBack<UserReportDetailBean> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    /**
     * Status "-1" or no answer goes to netError, "1" to callback with "info" as one
     * UserReportDetailBean, "0" to empty.
     */
    public void getUseReportDetail(String httpUrl, AQuery aq, Map<String, String> params) {
        aq.ajax(httpUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object == null) {
                    dataPaseCallBack.netError();
                    return;
                }
                try {
                    String state = object.getString("status");
                    if (state.equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (state.equals("1")) {
                        UserReportDetailBean bean = new Gson().fromJson(object.getString("info"),
                                UserReportDetailBean.class);
                        if (bean == null) {
                            dataPaseCallBack.empty();
                        } else {
                            dataPaseCallBack.callback(bean);
                        }
                    } else if (state.equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataPaseCallBack.netError();
                }
            }
        });
    }
}
