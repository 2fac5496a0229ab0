/*
 * Lists a shop's goods in a pull-to-refresh grid, 10 per page. A list mode is chosen from the
 * launch extras: by category (shop_id with cat_id) or by type (is_all, is_new, is_hot, is_best,
 * is_promote), or a keyword search from the search box. initView picks the endpoint url and fills
 * the shared params map, then loadData sends the request. Each callback either replaces allList
 * (page 1) or appends to it, and hands allList to the adapter. Pull-down resets page to 1 and
 * pull-up increments it, while netError steps it back. After the first search, the search flag
 * routes every refresh and load-more through searchGood with the current keyword.
 */
package com.dalrevex.beiqi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.GoodsMoreAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.shopEntity.ShopRecommend;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.SearchGoodsService;
import com.dalrevex.beiqi.service.ShopMoreService;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.view.PullToRefreshLayout;
import com.dalrevex.view.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家的其它界面：（如全部，新品，热门）
 */
public class ShopGoodMoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView fanhui;
    private TextView title;
    private Button btn_search;
    private String type;
    private PullableGridView girdView;
    private GoodsMoreAdapter adapter;
    private String shopName;
    /**
     * This default is used only when the extras carry no shop_id.
     */
    private String shop_id = "6";
    private ShopMoreService shopMoreService;
    /**
     * The single list that backs the adapter. It is handed to the adapter again after every load,
     * and item clicks index into it.
     */
    private List<ShopRecommend> allList;
    // 加载数据网站
    private String url;
    /**
     * Shared by every request. searchGood adds shop_id and goods_name to it, and any type and
     * cat_id entries remain, so they are sent with searches too.
     */
    private Map<String, String> params;

    /**
     * 1-based page number, kept in step with params "page" before each request.
     */
    private int page = 1;
    private AutoCompleteTextView db_id_keyword_edittext;

    // 网络错误等待页面
    private LoaddingDialog loaddingTimeoutUtil;
    private Bundle bundle;
    private String cat_id;
    private TextView emptyView;

    public PullToRefreshLayout pullToRefreshLayout;

    /**
     * Set to true by the first non-empty search. Nothing here sets it back to false, so from then
     * on refresh and load-more go to searchGood.
     */
    private boolean search = false;
    Map<String, String> searchParams;
    private String searchUrl;
    /**
     * Grid position that the search callbacks scroll to after a load.
     */
    protected int size;

    @Override
    public void initView() {
        setContentView(R.layout.activity_shopgoodmore);
        params = new HashMap<>();
        title = (TextView) findViewById(R.id.title);
        allList = new ArrayList<>();
        adapter = new GoodsMoreAdapter(this, allList);
        searchParams = new HashMap<>();
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            // Requests coming from the category screen default to type "is_all"; the type block
            // below may overwrite it.
            if (bundle.getString("activity") != null && bundle.getString("activity").equals("ShopCategoryActivity")) {
                params.put("type", "is_all");
            }
        }
        // Category mode. If cat_id is absent, cat_id and shopName stay null; cat_id is still put
        // into params and the title is set to null.
        if (bundle != null && bundle.getString("shop_id") != null) {
            shop_id = bundle.getString("shop_id");
            if (bundle.getString("cat_id") != null) {
                cat_id = bundle.getString("cat_id");

                shopName = bundle.getString("cat_name");

            }

            title.setText(shopName);

            params.put("shop_id", shop_id);

            params.put("cat_id", cat_id);

            params.put("page", page + "");
            params.put("size", "10");
            url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyAllGoodsByCat";

        }
        // Type mode runs after category mode, so when both extras are present the type endpoint
        // wins and params holds both cat_id and type. An unrecognised type is sent as given and
        // leaves the title unchanged.
        if (bundle != null) {
            if (bundle.getString("type") != null) {
                type = bundle.getString("type");
                // Each branch sets only the title; type keeps the same value.
                if (type.equals("is_all")) {
                    type = "is_all";

                    title.setText("全部宝贝");
                } else if (type.equals("is_new")) {

                    type = "is_new";

                    title.setText("新品上市");
                } else if (type.equals("is_hot")) {

                    type = "is_hot";

                    title.setText("热门宝贝");
                } else if (type.equals("is_best")) {
                    title.setText("商家推荐");
                    type = "is_best";
                } else if (type.equals("is_promote")) {

                    title.setText("特价商品");
                    type = "is_promote";
                }

                params.put("type", type);
                params.put("shop_id", shop_id);
                params.put("page", page + "");
                params.put("size", "10");
                url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_companyGoodsByType";

            }
        }

        searchUrl = "http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/search_goodsListByShopId";

        fanhui = (ImageView) findViewById(R.id.fanhui);
        btn_search = (Button) findViewById(R.id.btn_search);
        db_id_keyword_edittext = (AutoCompleteTextView) findViewById(R.id.db_id_keyword_edittext);
        girdView = (PullableGridView) findViewById(R.id.girdView);
        emptyView = (TextView) findViewById(R.id.emptyView);
        girdView.setAdapter(adapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new RefreshListener());
        loaddingTimeoutUtil = new LoaddingDialog(this);
        // The dialog shows before the first load, and every callback path hides it.
        loaddingTimeoutUtil.show();
        loadData(params);

    }

    /**
     * Builds a new service with a new callback on every call, then requests url with params.
     */
    private void loadData(Map<String, String> params) {
        shopMoreService = new ShopMoreService(new DataPaseCallBack<ShopRecommend>() {

            @Override
            public void callback(List<ShopRecommend> list) {
                emptyView.setVisibility(View.GONE);
                // A page shorter than 10 marks the end: pull-up is disabled and a toast says
                // everything is loaded. For example, 7 items on page 3 means no further load-more.
                if (list.size() < 10) {
                    girdView.setPullUp(false);
                    T.show(ShopGoodMoreActivity.this, "已加载全部商品", 0);
                } else {
                    girdView.setPullUp(true);
                }
                // On page 1 the list is cleared and the scroll target is 0. On later pages the
                // target is the count of items just received; for example, 10 new items gives
                // selection 10.
                int size = list.size();
                if (page == 1) {
                    allList.clear();
                    size = allList.size();
                }


                loaddingTimeoutUtil.hide();
                allList.addAll(list);

                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    // Both finishers are called, because this callback cannot tell whether a
                    // refresh or a load-more started the request.
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                adapter.setList(allList);
                girdView.setSelection(size);
            }

            @Override
            public void callback(ShopRecommend object) {
            }

            @Override
            public void empty() {
                // An empty result ends paging. On page 1 it shows the empty view; on later pages
                // it keeps the list and scrolls to its end.
                girdView.setPullUp(false);
                loaddingTimeoutUtil.hide();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                adapter.setList(allList);
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    girdView.setSelection(0);
                } else
                    girdView.setSelection(allList.size());
            }

            @Override
            public void netError() {
                loaddingTimeoutUtil.hide();
                // Undoes the increment from onLoadMore so the next pull retries the same page;
                // page 1 is never lowered.
                if (page > 1)
                    page--;
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
        });
        shopMoreService.getSingleShopBeans(url, aq, params);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("activity", "ShopGoodMoreActivity");
                // Uses position directly as the allList index.
                bundle.putString("goods_id", allList.get(position).getGoods_id());
                gotoActivity(GoodDetailActivity.class, false, bundle);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                String keys = db_id_keyword_edittext.getText().toString();
                // An empty keyword only flags the field, and no request is sent.
                if (TextUtils.isEmpty(keys)) {
                    db_id_keyword_edittext.setError("请输入关键字");
                } else {
                    search = true;
                    // A new search always starts from page 1.
                    page = 1;
                    params.put("page", page + "");
                    hideInputMethod(db_id_keyword_edittext);
                    if (loaddingTimeoutUtil != null) {
                        loaddingTimeoutUtil.show();
                    }
                    searchGood(keys);

                }
                break;
            case R.id.fanhui:
                finish();
                break;
        }
    }

    public void hideInputMethod(AutoCompleteTextView autoCompleteTextView) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
    }

    /**
     * Adds shop_id and goods_name to the shared params and clears allList before the request, then
     * posts everything to searchUrl.
     */
    private void searchGood(String goodName) {

        params.put("shop_id", shop_id);
        params.put("goods_name", goodName);
        allList.clear();
        SearchGoodsService searchGoodsService = new SearchGoodsService(new DataPaseCallBack<ShopRecommend>() {

            @Override
            public void callback(List<ShopRecommend> list) {
                emptyView.setVisibility(View.GONE);
                size = 0;
                if (page == 1) {
                    allList.clear();
                    size = 0;
                }
                // size is the list length before the append, so the grid scrolls to the first
                // newly added item.
                size = allList.size();
                allList.addAll(list);
                loaddingTimeoutUtil.hide();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                adapter.setList(allList);
                girdView.setSelection(size);
            }

            @Override
            public void callback(ShopRecommend object) {
            }

            @Override
            public void empty() {// 没有数据

                loaddingTimeoutUtil.hide();
                // Refreshes the grid, which may have just been cleared in searchGood.
                adapter.notifyDataSetChanged();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
                // On page 1 this shows the empty view. The later setSelection(size) still runs and
                // uses size from the last successful search load.
                if (page == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    girdView.setSelection(0);
                }

                adapter.setList(allList);
                girdView.setSelection(size);
            }

            @Override
            public void netError() {// 网络错误

                loaddingTimeoutUtil.hide();
                // Same rollback as in loadData, so a failed load-more retries the same page.
                if (page > 1)
                    page--;
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
        });
        searchGoodsService.getSingleShopBeans(searchUrl, aq, params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        if (position - 1 >= 0) {
            bundle.putString("goods_id", allList.get(position - 1).getGoods_id());
            bundle.putString("shop_id", shop_id);
            bundle.putString("activity", "ShopGoodMoreActivity");
            gotoActivity(GoodDetailActivity.class, false, bundle);
        }
    }

    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {// 下拉

            // Pull-down restarts at page 1. In search mode it re-runs the search with whatever
            // text is in the box now.
            page = 1;
            params.put("page", page + "");
            if (search)
                searchGood(db_id_keyword_edittext.getText().toString());
            else
                loadData(params);

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {// 上拉
            // page is incremented before the request; netError steps it back if the request fails.
            page++;
            params.put("page", page + "");
            if (search) {
                searchGood(db_id_keyword_edittext.getText().toString());
            } else
                loadData(params);
        }

    }

}
