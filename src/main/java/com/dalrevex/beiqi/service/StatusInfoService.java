package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared request code of the services whose answer is {"status": ..., "info": ...}: no answer,
 * status "-1" or a broken answer goes to netError, "1" hands "info" to the callback, "0" goes to
 * empty. "info" is read either as one bean (null gives empty) or as a list of beans (null gives an
 * empty list).
 */
class StatusInfoService<T> {
    private final DataPaseCallBack<T> dataPaseCallBack;
    private final Class<T> beanClass;
    private final Type listType;

    /** "info" holds one object of beanClass. */
    StatusInfoService(DataPaseCallBack<T> dataPaseCallBack, Class<T> beanClass) {
        this.dataPaseCallBack = dataPaseCallBack;
        this.beanClass = beanClass;
        // Exactly one of beanClass and listType is set; deliver chooses the form by beanClass.
        this.listType = null;
    }

    /** "info" holds a list; listType is the List&lt;T&gt; type Gson reads it as. */
    StatusInfoService(DataPaseCallBack<T> dataPaseCallBack, Type listType) {
        this.dataPaseCallBack = dataPaseCallBack;
        this.beanClass = null;
        this.listType = listType;
    }

    void request(String httpUrl, AQuery aq, Map<String, String> params) {
        aq.ajax(httpUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // No JSON at all, from a network failure or an unreadable body, counts as a net
                // error.
                if (object == null) {
                    dataPaseCallBack.netError();
                    return;
                }
                try {
                    // getString throws when "status" is missing, which ends in netError.
                    String state = object.getString("status");
                    // Any status other than "-1", "1" or "0" calls no callback at all.
                    if (state.equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (state.equals("1")) {
                        // getString also throws when "info" is missing, so a "1" without info
                        // becomes netError.
                        deliver(object.getString("info"));
                    } else if (state.equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataPaseCallBack.netError();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    dataPaseCallBack.netError();
                }
            }
        });
    }

    private void deliver(String info) {
        if (beanClass != null) {
            // Gson gives null for an empty or "null" info, which counts as empty, not as an error.
            T bean = new Gson().fromJson(info, beanClass);
            if (bean == null) {
                dataPaseCallBack.empty();
            } else {
                dataPaseCallBack.callback(bean);
            }
        } else {
            List<T> list = new Gson().fromJson(info, listType);
            // A null list becomes an empty one, so list callers never get null and are never sent
            // to empty.
            dataPaseCallBack.callback(list == null ? new ArrayList<T>() : list);
        }
    }
}
