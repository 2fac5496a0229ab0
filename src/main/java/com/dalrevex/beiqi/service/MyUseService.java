/*
 * Fetches a list of MyUseBean items through AQuery and reports the result to the DataPaseCallBack
 * given at construction. The request runs asynchronously. The anonymous AjaxCallback maps the
 * response's "status" string to one of three callback methods: netError for a null body or "-1",
 * callback with the parsed "info" list for "1", and empty for "0".
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.fuli.MyUseBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUseService {
    /**
     * Receives every outcome; set once in the constructor and shared by all requests made through
     * this instance.
     */
    private DataPaseCallBack<MyUseBean> dataPaseCallBack;

    public MyUseService(DataPaseCallBack<MyUseBean> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    public void getMyUseData(String httpUrl, AQuery aq, Map<String, String> params) {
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
                        List<MyUseBean> myUseBeans = new Gson().fromJson(object.getString("info"), new TypeToken<List<MyUseBean>>() {
                        }.getType());
                        dataPaseCallBack.callback(myUseBeans);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    // A missing "status" or "info" key lands here, and no callback method is
                    // called for that response.
                    e.printStackTrace();
                }
            }
        });
    }
}
