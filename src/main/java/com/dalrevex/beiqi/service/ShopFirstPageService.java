/*
 * Loads the shop front-page sections asynchronously and hands them to the DataPaseCallBack as a
 * list of ShopFirstPage groups, each pairing a ShopRecommend list with its section key. On status
 * "1" the "info" object is read as four keyed arrays. The list delivered holds two entries,
 * "is_new" then "is_promote", in that order. A null body or "-1" calls netError, and "0" calls
 * empty.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.shopEntity.ShopFirstPage;
import com.dalrevex.beiqi.bean.shopEntity.ShopRecommend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFirstPageService {
    private DataPaseCallBack<ShopFirstPage> dataPaseCallBack;

    public ShopFirstPageService(DataPaseCallBack<ShopFirstPage> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    public void getSingleShopBeans(String httpUrl, AQuery aq, Map<String, String> params) {
        aq.ajax(httpUrl, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                try {
                    if (object == null) {
                        dataPaseCallBack.netError();
                        return;
                    }
                    // "info" is read only once status is "1".
                    if (object.getString("status").equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (object.getString("status").equals("1")) {
                        // Each getString below throws if its key is absent. A response missing any
                        // of the four arrays, "is_new", "is_hot", "is_best" or "is_promote",
                        // reaches the catch, and no callback method is called.
                        JSONObject jsonObject = object.getJSONObject("info");
                        // The order of the adds is the order consumers see: index 0 holds the
                        // "is_new" group and index 1 the "is_promote" group.
                        List<ShopFirstPage> all = new ArrayList<>();
                        List<ShopRecommend> newGoods = new Gson().fromJson(jsonObject.getString("is_new"), new TypeToken<List<ShopRecommend>>() {
                        }.getType());
                        all.add(new ShopFirstPage(newGoods, "is_new"));
                        List hotGoods = new Gson().fromJson(jsonObject.getString("is_hot"), new TypeToken<List<ShopRecommend>>() {
                        }.getType());
                        List bestGoods = new Gson().fromJson(jsonObject.getString("is_best"), new TypeToken<List<ShopRecommend>>() {
                        }.getType());
                        List<ShopRecommend> promoteGoods = new Gson().fromJson(jsonObject.getString("is_promote"), new TypeToken<List<ShopRecommend>>() {
                        }.getType());
                        all.add(new ShopFirstPage(promoteGoods, "is_promote"));
                        // The delivered list always has exactly two groups here, whatever the
                        // sizes of the parsed arrays.
                        dataPaseCallBack.callback(all);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
