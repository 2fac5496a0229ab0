/*
 * Shows the shops saved under the user id stored in the "user" preference, fetched from the server
 * as one list. initView shows a loading dialog and starts the request, then looks up the views.
 * The DataCallBack hides the dialog and either attaches the empty view or parses the reply into
 * myCollects and binds a CollectionAdapter to it. Tapping a row opens the shop detail screen with
 * the shop id taken from myCollects at the same position, so the rows and that list must keep the
 * same order.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CollectionAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.MyCollect;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.service.MyCollectParse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView fanhui;
    private DataCacheImpl<MyCollect> cacheImpl;
    private DataService<MyCollect> dataService;
    private MyCollectParse myCollectParse;
    /**
     * Set only by a reply whose status is not "0", and indexed by row position when an item is
     * tapped.
     */
    private List<MyCollect> myCollects;
    private ListView listView;
    private LoaddingDialog loaddingDialog;
    private TextView emptyView;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mycollect);
        loaddingDialog = new LoaddingDialog(this);
        loaddingDialog.show();
        // The request starts before the views are looked up, so the callback relies on
        // findViewById having run by the time the reply arrives.
        initData();
        findViewById();
    }

    public void initData() {
        cacheImpl = new DataCacheImpl<>(this);
        dataService = new DataService<>(new DataCallBack());
        myCollectParse = new MyCollectParse();
        loadData();

    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getPreferenceString("user"));
        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=get_selfCollect", aq,
                params);
    }

    public void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        emptyView = (TextView) findViewById(R.id.emptyView);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Tells the detail screen which screen opened it, alongside the shop id of the
                // tapped row.
                bundle.putString("activity", "MyCollectionActivity");
                bundle.putString("shop_id", myCollects.get(position).getShop_id());
                gotoActivity(InshopInfoActivity.class, false, bundle);
            }
        });
        listView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it passes on to other
                // handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui://返回
                onBackPressed();
                break;
        }
    }

    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            // The dialog is hidden before the reply is read, so it closes even when reading or
            // parsing throws.
            loaddingDialog.hide();
            try {
                // A status of "0" is treated as having nothing to show, so only the empty view is
                // attached; any other status is parsed into a list and bound to a new adapter.
                if (jsonObject.getString("status").equals("0")) {
                    listView.setEmptyView(emptyView);
                } else {
                    myCollects = myCollectParse.dataPase(jsonObject);
                    listView.setAdapter(new CollectionAdapter(MyCollectionActivity.this, myCollects));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
