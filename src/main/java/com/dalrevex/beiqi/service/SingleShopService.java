/*
 * Fetches one company's details from a fixed endpoint and delivers a single SingleShopBean through
 * DataPaseCallBack. On status "1" the "info" object is read twice. Gson first reads it as the
 * whole bean, then it is read as a JSONObject to pull out the province, city and district
 * sub-objects. These three are combined into a ShopArea and attached before delivery. A null body
 * or "-1" calls netError, and "0" calls empty.
 */
package com.dalrevex.beiqi.service;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalrevex.beiqi.bean.shopEntity.ShopArea;
import com.dalrevex.beiqi.bean.shopEntity.ShopCity;
import com.dalrevex.beiqi.bean.shopEntity.ShopDistrict;
import com.dalrevex.beiqi.bean.shopEntity.ShopProvice;
import com.dalrevex.beiqi.bean.shopEntity.SingleShopBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleShopService {
    private DataPaseCallBack<SingleShopBean> dataPaseCallBack;

    public SingleShopService(DataPaseCallBack<SingleShopBean> dataPaseCallBack) {
        this.dataPaseCallBack = dataPaseCallBack;
    }

    public void getSingleShopBeans(AQuery aq, Map<String, String> params) {
        aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyInfoById", params, JSONObject.class, new AjaxCallback<JSONObject>() {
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
                        // Gson maps the bean's direct fields here; the area is built separately
                        // below and set afterwards.
                        SingleShopBean tempSingleShop=new Gson().fromJson(object.getString("info"),SingleShopBean.class);
                        JSONObject tempJsonObject=object.getJSONObject("info");
                        // All three keys must be present, or getString throws and the catch runs
                        // with no callback called.
                        ShopProvice shopProvice=new Gson().fromJson(tempJsonObject.getString("provice_name"),ShopProvice.class);
                        ShopCity shopCity=new Gson().fromJson(tempJsonObject.getString("city_name"),ShopCity.class);
                        ShopDistrict shopDistrict=new Gson().fromJson(tempJsonObject.getString("district_name"),ShopDistrict.class);
                        // The ShopArea constructor takes city first, then province, then district,
                        // which differs from the order of the reads above.
                        tempSingleShop.setShopArea(new ShopArea(shopCity,shopProvice,shopDistrict));
                        dataPaseCallBack.callback(tempSingleShop);
                    } else if (object.getString("status").equals("0")) {
                        dataPaseCallBack.empty();
                    }
                } catch (JSONException e) {
                    // Reached on any missing key, and then no callback method is called for that
                    // response.
                    e.printStackTrace();
                }
            }
        });
    }
}
