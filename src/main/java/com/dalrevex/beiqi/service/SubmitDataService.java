/*
 * Sends a submission through AQuery and reports the server's reply to the DataPaseCallBack as a
 * ResultBean. Both status "1" and "0" deserialize the entire response object, not just "info", and
 * pass it to callback. The caller must therefore read the bean to tell the two apart. Only a null
 * body or "-1" goes to netError.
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

public class SubmitDataService {
    private DataPaseCallBack<ResultBean> dataPaseCallBack;

    public SubmitDataService(DataPaseCallBack<ResultBean> dataPaseCallBack) {
        this.dataPaseCallBack=dataPaseCallBack;
    }

    public void sumbitData(String httpUrl ,AQuery aq, Map<String, String> params){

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
                       // The whole object is turned back into text with toString and fed to Gson,
                       // so ResultBean is filled from the top-level keys rather than from "info".
                       ResultBean result = new Gson().fromJson(object.toString(), ResultBean.class);
                        dataPaseCallBack.callback(result);
                    } else if (object.getString("status").equals("0")) {
                        ResultBean result = new Gson().fromJson(object.toString(), ResultBean.class);
                        dataPaseCallBack.callback(result);
                    }
                } catch (JSONException e) {
                    // A missing "status" key ends here, and no callback method is called.
                    e.printStackTrace();
                }
            }});
    }
}
