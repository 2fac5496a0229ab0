/*
 * Lists integral-shop goods in a grid, loading 10 items per page through DataLoader with the city
 * and district from preferences, or IApplication values when those are empty. Each successful page
 * is appended to integerShopEntities, the list passed to the adapter. While more pages may exist,
 * a trailing null entry stands in for the footer, and clicking the footer requests the next page.
 * A failed load steps the page number back. The exchange button saves, for a logged-in user, each
 * adapter entry with a positive count to the local database and then opens the account center.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.IApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.IntegerShopAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.dalrevex.beiqi.tools.DataLoader;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城
 *
 */
public class IntegerShopActivity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompletedListener {

    private Button back;

    private TextView duihuan; // 兑换

    private GridView gridView;

    private AQuery aq;

    private DataLoader loader;

    private IntegerShopAdapter adapter;

    /**
     * Request parameters reused for every page; only "page" changes between requests.
     */
    HashMap<String, String> map;

    /**
     * Set once a page returns fewer than 10 items, meaning no further pages are expected.
     */
    private boolean isLoadFinished;

    private ImageView fanhui;

    /**
     * 1-based page number, advanced by loadMoreData and stepped back on failure.
     */
    private int page = 1;

    private IntegerShopEntity integerShopEntity;

    protected List<IntegerShopEntity> integerShopEntities;

    @Override
    public void initView() {
        setContentView(R.layout.activity_integer_shop);
        aq = new AQuery(this);
        gridView = (GridView) findViewById(R.id.grid_View);
        duihuan = (TextView) findViewById(R.id.duihuan);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        map = new HashMap<String, String>();
        integerShopEntities = new ArrayList<IntegerShopEntity>();
        // The adapter must exist before loading starts, because onCompletedSucceed uses it.
        initGridView();

        String city = getPreferenceString("city");
        String district = getPreferenceString("district");

        if (city.equals("")) {
            city = IApplication.cityParent;
        }

        if (district.equals("")) {
            district = IApplication.district;
        }
        map.put("district", district);
        map.put("city", city);
        map.put("page", page + "");
        // The page size of 10 matches the size >= 10 check in onCompletedSucceed that decides
        // whether the footer stays.
        map.put("size", "10");
        loader = new DataLoader(this);
        loader.setOnCompletedListerner(this);
        loader.startLoading(map);
    }

    private void initGridView() {
        adapter = new IntegerShopAdapter(this, integerShopEntities);
        adapter.setOnFooterViewClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.fanhui).setOnClickListener(this);
        duihuan.setOnClickListener(this);
        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                gotoActivity(HomeActivity.class, true);
                break;
            case R.id.duihuan:
                try {
                    List<IntegerShopEntity> list = adapter.getData();
                    // A missing BeiqiUsers row for the stored "user" id sends the user to the
                    // login screen without saving anything.
                    BeiqiUsers beiqiUsers = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
                    if (beiqiUsers == null) {
                        gotoActivity(ValidateActivity.class, false);
                    } else {
                        for (IntegerShopEntity shop_entity : list) {
                            // Only entries with a positive count are saved; a non-numeric
                            // goods_number throws, and the catch reports the error, so nothing
                            // after that entry runs.
                            if (Integer.parseInt(shop_entity.getGoods_number()) > 0) {
                                dbUtils.save(shop_entity);
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", "IntegerShopActivity");
                        gotoActivity(AccountCenterActivity.class, true, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "出错啦！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.foot_view_layout:
                // 状态 1：加载失败，点击重试
                if (adapter != null && adapter.getFooterView().getStatus() == 1) {
                    loadMoreData();
                }
                break;
            case R.id.footview_button:
                // Unlike the footer layout, this button loads the next page whatever the footer
                // status is.
                loadMoreData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoActivity(HomeActivity.class, true);
    }

    private void loadMoreData() {
        if (loader != null) {
            // The page number advances before the request is sent; a failed load steps it back
            // in onCompletedFailed.
            page++;
            map.put("page", page + "");
            if (adapter != null) {
                // 状态 2：加载中
                adapter.setFooterViewStatus(2);
            }
            loader.startLoading(map);
        }
    }

    @Override
    public void onCompletedSucceed(List<IntegerShopEntity> list) {

        if (adapter.isFooterViewEnable()) {
            // Drops the trailing null placeholder added with the previous full page, so items are
            // appended after real entries only.
            integerShopEntities.remove(integerShopEntities.get(integerShopEntities.size() - 1));
        }
        if (list.size() == 0) {
            isLoadFinished = true;
            integerShopEntities.addAll(list);
            adapter.setFootreViewEnable(false);
            adapter.notifyDataSetChanged();
        } else {
            if (list.size() >= 10) {
                integerShopEntities.addAll(list);
                integerShopEntities.add(null);
                adapter.setFootreViewEnable(true);
                adapter.notifyDataSetChanged();
            } else {
                isLoadFinished = true;
                integerShopEntities.addAll(list);
                adapter.setFootreViewEnable(false);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onCompletedFailed(String str) {
        // The page number never drops below 1, so a failed first load retries page 1.
        if (page > 1) {
            page--;
        }
        Toast.makeText(this, "出错啦！", Toast.LENGTH_LONG).show();
    }

    @Override
    public void getCount(int count) {

    }
}
