/*
 * Posts a report through AQuery and reports the outcome through DataPaseCallBack. Status "1"
 * deserializes the whole response into a ResultBean for callback, "0" calls empty, and a null body
 * or "-1" calls netError. This differs from SubmitDataService, which also builds a ResultBean for
 * "0".
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.fuli.ResultBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitReportService {
    private DataPaseCallBack<ResultBean> dataPaseCallBack;

    public SubmitReportService(DataPaseCallBack<ResultBean> dataPaseCallBack) {
        this.dataPaseCallBack=dataPaseCallBack;
    }

    /**
     * The params map is typed with Object values, so non-string values can be handed to AQuery.
     */
    public void submitReport(String httpUrl ,AQuery aq, Map<String, Object> params){

        aq.ajax(httpUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object == null) {
                    dataPaseCallBack.netError();
                    return;
                }
                try {
                    if (object.getString("status").equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (object.getString("status").equals("1")) {
                        // The full response object, not its "info" part, is the source for
                        // ResultBean.
                        ResultBean resultBean = new Gson().fromJson(object.toString(), ResultBean.class);
                        dataPaseCallBack.callback(resultBean);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }});
    }
}
