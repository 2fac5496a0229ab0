package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.fuli.TryUseReportBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of trial goods with their latest use reports.
 */
public class TryuseReportService {
    private DataPaseCallBack<TryUseReportBean> dataPaseCallBack;

    public TryuseReportService(DataPaseCallBack<TryUseReportBean> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    /**
     * Status "-1" or no answer goes to netError, "1" to callback with the "info" list, "0" to
     * empty.
     */
    public void getUseReport(String httpUrl, AQuery aq, Map<String, String> params) {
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
                        List<TryUseReportBean> list = new Gson().fromJson(object.getString("info"),
                                new TypeToken<List<TryUseReportBean>>() {
                                }.getType());
                        dataPaseCallBack.callback(list == null ? new ArrayList<TryUseReportBean>() : list);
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
