/*
 * Runs an asynchronous AQuery request for search results and delivers them as ShopRecommend items
 * to the DataPaseCallBack given at construction. The response's "status" string picks the path. A
 * null body or "-1" goes to netError. "1" parses the "info" array with Gson and passes the list to
 * callback, and "0" goes to empty.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.shopEntity.ShopRecommend;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsService {
    private DataPaseCallBack<ShopRecommend> dataPaseCallBack;

    public SearchGoodsService(DataPaseCallBack<ShopRecommend> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    public void getSingleShopBeans(String httpUrl, AQuery aq, Map<String, String> params) {
        aq.ajax(httpUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // AQuery hands back a null object when the request or JSON decoding fails, so this
                // check must come before any getString call.
                if (object == null) {
                    dataPaseCallBack.netError();
                    return;
                }
                try {
                    if (object.getString("status").equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (object.getString("status").equals("1")) {
                        List<ShopRecommend> searchGoods = new Gson().fromJson(object.getString("info"), new TypeToken<List<ShopRecommend>>() {
                        }.getType());
                        dataPaseCallBack.callback(searchGoods);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    // A missing "status" or "info" key ends here, and no callback method is called
                    // for that response.
                    e.printStackTrace();
                }
            }
        });
    }
}
