/*
 * Lists companies with cat_id "5" in the user's city and district. initView inflates the layout,
 * shows the loading dialog and finds the views. onResume calls initData on every resume, which
 * rebuilds the cache, parser and DataService and sends the request again. DataCallBack hides the
 * dialog. When status is not "1", it shows the server's "info" text as the empty view. Otherwise
 * it parses the reply into data, adds the list to the cache and sets a new adapter. Tapping a row
 * opens MoreDetailActivity with that entry, and tvAddCommoncial opens AddCommoncialActivity.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MoreContentListAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.HospitalBeans;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.HirePsrse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaoBaoYouYongActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvEmptyView;//空页面提示
    private DataCacheImpl<HospitalBeans> cacheImpl;
    private DataService<HospitalBeans> dataService;
    private HirePsrse hirePsrse;
    //加载提示框
    private LoaddingDialog loaddingDialog;
    private TextView tvAddCommoncial;
    private ListView listView;
    /**
     * Filled by DataCallBack from the same list given to the adapter, so a row position is an
     * index into data.
     */
    public List<HospitalBeans> data;
    private ImageView fanhui;

    @Override
    public void initView() {
        setContentView(R.layout.activity_baobaoyouyong);
        loaddingDialog = new LoaddingDialog(this);
        // Shown once here; later reloads from onResume do not show it again, but each callback
        // still hides it.
        loaddingDialog.show();
        findViewById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after creation, so returning from a
        // detail screen fetches the list again.
        initData();
    }

    public void initData() {
        cacheImpl = new DataCacheImpl<HospitalBeans>(this);

        hirePsrse = new HirePsrse();
        dataService = new DataService<HospitalBeans>(new DataCallBack());
        cacheImpl.findObjectById(HospitalBeans.class, "cat_id", "5");
        loadData();

    }

    private void loadData() {
        String city = getPreferenceString("city");
        String district = getPreferenceString("district");
        // getPreferenceString must return a non-null value here. If either preference is an empty
        // string, both city and district switch to the IApplication values; for example, a stored
        // city with an empty district sends IApplication.cityParent and IApplication.district.
        if (city.equals("") || district.equals("")) {
            city = IApplication.cityParent;
            district = IApplication.district;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("district", district);
        params.put("city", city);
        // The same cat_id "5" is used for the cache lookup in initData.
        params.put("cat_id", "5");

        // A new AQuery bound to this activity is created for each request.
        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_moreCompanyListByDistrict", new AQuery(this), params);
    }

    public void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
        tvAddCommoncial = (TextView) findViewById(R.id.tvAddCommoncial);

    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        tvAddCommoncial.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("activity", "MoreContentListActivity");
                // MoreDetailActivity gets the selected bean under "more" and the string
                // "MoreContentListActivity" under "activity".
                bundle.putSerializable("more", data.get(position));
                gotoActivity(MoreDetailActivity.class, false, bundle);
            }
        });


    }

    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
            loaddingDialog.hide();
            try {
                // Any status other than "1" is treated as empty, and the reply's "info" text
                // becomes the message in tvEmptyView.
                if (!jsonObject.getString("status").equals("1")) {
                    tvEmptyView.setText(jsonObject.getString("info"));
                    listView.setEmptyView(tvEmptyView);
                } else {
                    data = hirePsrse.dataPase(jsonObject);
                    // Each successful reply is added to the cache, and onResume triggers a new
                    // reply on every resume.
                    cacheImpl.addListCache(data);
                    MoreContentListAdapter adapter = new MoreContentListAdapter(BaoBaoYouYongActivity.this, data, R.layout.item_more_content_list);
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
                // A missing key or a parse error is printed, and the list keeps its previous
                // adapter.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fanhui:
                onBackPressed();
                break;
            case R.id.tvAddCommoncial:
                Bundle bundle = new Bundle();
                // AddCommoncialActivity receives this screen's category name under "cat_name".
                bundle.putString("cat_name", "宝宝游泳");
                gotoActivity(AddCommoncialActivity.class, false, bundle);
                break;
            default:
                break;
        }
    }
}
