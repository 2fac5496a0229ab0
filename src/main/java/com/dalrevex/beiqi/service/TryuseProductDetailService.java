/*
 * Fetches one trial product's details and hands them to DataPaseCallBack as a single
 * TryUseDetailBean parsed from the "info" object. A null body or status "-1" calls netError, "1"
 * parses and calls callback, and "0" calls empty. Any other status, or a missing key, calls
 * nothing.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.fuli.TryUseDetailBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TryuseProductDetailService {
    private DataPaseCallBack<TryUseDetailBean> dataPaseCallBack;

    public TryuseProductDetailService(DataPaseCallBack<TryUseDetailBean> dataPaseCallBack) {
        this.dataPaseCallBack=dataPaseCallBack;
    }

    public void getTryUseDataDetail(String httpUrl ,AQuery aq, Map<String, String> params){

        aq.ajax(httpUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null object means AQuery got no usable JSON, so this check must run before any
                // key is read.
                if (object == null) {
                    dataPaseCallBack.netError();
                    return;
                }
                try {
                    if (object.getString("status").equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (object.getString("status").equals("1")) {
                       // Gson reads "info" as one object, not a list, which matches this
                       // single-bean callback form.
                       TryUseDetailBean tryUseBean = new Gson().fromJson(object.getString("info"), TryUseDetailBean.class);
                        dataPaseCallBack.callback(tryUseBean);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }});
    }
}
