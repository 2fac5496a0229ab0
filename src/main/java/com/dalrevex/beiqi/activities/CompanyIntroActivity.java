/*
 * Fetches the company list with one parameterless AQuery request, shows it in a ListView, and
 * opens CompanyDetailActivity with the tapped CompanyBean. The loading dialog is shown in initView
 * before the request and hidden at the start of the callback, whatever the outcome. Item clicks
 * read companyBeans, which is filled by the same callback that installs the adapter, so list
 * positions and indexes match.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CompanyIntroAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.CompanyBean;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompanyIntroActivity extends BaseActivity implements View.OnClickListener {

    private ImageView fanhui;
    private ListView listView;
    /**
     * Null until a status "1" response is parsed. It stays the list the adapter was built from, so
     * getting a position from it matches the row that was tapped.
     */
    private List<CompanyBean> companyBeans;
    private LoaddingDialog loaddingTimeoutUtil;

    @Override
    public void initView() {
        setContentView(R.layout.activity_companyintro);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        listView = (ListView) findViewById(R.id.gongsiliebiao);
        loaddingTimeoutUtil = new LoaddingDialog(this);
        loaddingTimeoutUtil.show();
        loadData();
    }

    private void loadData() {
        // A null object means the request failed and shows a "load failed" toast. Status "1"
        // parses "info" as a JSON array of CompanyBean; any other status shows a "no company
        // introduction" toast. A parse exception leaves the list without an adapter.
        aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/article/get_companyList", null,JSONObject.class, new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                loaddingTimeoutUtil.hide();
                if (object!=null) {
                    try {
                        if (object.getString("status").equals("1")) {
                            companyBeans= (List<CompanyBean>) new Gson().fromJson(object.getString("info"),new TypeToken<List<CompanyBean>>(){}.getType());
                            listView.setAdapter(new CompanyIntroAdapter(CompanyIntroActivity.this,companyBeans));
                        } else {
                            T.show(CompanyIntroActivity.this, "暂无公司简介", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    T.show(CompanyIntroActivity.this, "加载失败", Toast.LENGTH_SHORT);
                }
            }

        });
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long l) {
                Bundle bundle=new Bundle();
                // CompanyBean must implement Serializable, or this cast throws when an item is
                // tapped.
                bundle.putSerializable("companyinfo", (Serializable) companyBeans.get(position));
                gotoActivity(CompanyDetailActivity.class, false, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new list of four fixed strings, in order.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.add("测试数据1");
        data.add("测试数据2");
        data.add("测试数据3");
        data.add("测试数据4");
        return data;
    }

}
