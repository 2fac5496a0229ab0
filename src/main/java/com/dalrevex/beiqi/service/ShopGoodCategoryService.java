/*
 * Requests a company's goods categories from a fixed endpoint through AQuery and reports the
 * result to the DataPaseCallBack given at construction. Only the params map varies per call; the
 * URL is not a parameter. The response's "status" decides the outcome. A null body or "-1" calls
 * netError, "1" delivers the parsed "info" array, and "0" calls empty.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.shopEntity.ShopGoodsCategory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodCategoryService {
    private DataPaseCallBack<ShopGoodsCategory> dataPaseCallBack;

    public ShopGoodCategoryService(DataPaseCallBack<ShopGoodsCategory> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    public void getGoodsCategory(AQuery aq, Map<String, String> params) {
        // The endpoint is hard-coded here, so changing the server means editing this line rather
        // than any caller.
        aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyCategoryById", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // AQuery passes a null object when the request or JSON decoding fails, so this
                // check must run before any key is read.
                if (object == null) {
                    dataPaseCallBack.netError();
                    return;
                }
                try {
                    if (object.getString("status").equals("-1")) {
                        dataPaseCallBack.netError();
                    } else if (object.getString("status").equals("1")) {
                        List<ShopGoodsCategory> shopGoodsCategory = new Gson().fromJson(object.getString("info"), new TypeToken<List<ShopGoodsCategory>>() {
                        }.getType());
                        dataPaseCallBack.callback(shopGoodsCategory);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    // A missing "status" or "info" key ends here, and no callback method is
                    // called. Any status other than "-1", "1" or "0" likewise calls nothing.
                    e.printStackTrace();
                }
            }

        });
    }
}
