/*
 * Loads the user's orders with type 1 from the server and shows them in an XListView whose
 * pull-to-refresh and load-more are both disabled. The request runs on every resume behind a
 * loading dialog. The callback parses the order headers with Gson, attaches each order's goods
 * from a parallel array, then refills the list the adapter was built with and notifies it. The
 * header back button goes to the home screen, while the system back key just closes this screen.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.LoseEfficactyOrderAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:失效订单
 */
public class LoseEfficacyOrderActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView menu_listview;
    private ImageView fanhui;
    /**
     * Request parameters built once in initView, the stored user id and type "1", and reused on
     * every resume.
     */
    private HashMap<String, String> map;
    private TextView title;
    private LoaddingDialog loaddingTimeoutUtil;
    private LoseEfficactyOrderAdapter adapter;

    /**
     * Created empty and passed to the adapter in initView; the callback refills this same list in
     * place rather than replacing it, then notifies the adapter.
     */
    protected List<OrderList> orderLists = new ArrayList<OrderList>() ;

    @Override
    public void initView() {

        setContentView(R.layout.activity_daipayfor);

        menu_listview = (XListView) findViewById(R.id.menu_listview);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        title.setText("有效订单");
        loaddingTimeoutUtil = new LoaddingDialog(this);
        map = new HashMap<String, String>();
        map.put("user_id", getPreferenceString("user"));
        map.put("type", "1");

        menu_listview.setPullRefreshEnable(false);
        // The listener is registered, but with both pull gestures off and onRefresh and onLoadMore
        // empty, no paging request is ever made.
        menu_listview.setXListViewListener(LoseEfficacyOrderActivity.this);
        menu_listview.setPullLoadEnable(false);
        adapter = new LoseEfficactyOrderAdapter(orderLists,this);
        menu_listview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume and hidden by the callback once a non-null response arrives.
        loaddingTimeoutUtil.show();
        getData(map);
    }

    @Override
    public void setListener() {

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("menu", 4);
                gotoActivity(HomeActivity.class, true, bundle);

            }
        });



    }

    /**
     * 得到数据
     */
    public List<String> testData() {
        // Builds a fresh list of four fixed labels on each call.
        List<String> list = new ArrayList<String>();
        list.add("更新");
        list.add("关于");
        list.add("设置");
        list.add("退出");
        return list;
    }

    private void getData(Map<String, String> map) {
        String url = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyOrdersList";
        aq.ajax(url, map, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        super.callback(url, json, status);
                        List<OrderList> temp = new ArrayList<OrderList>();
                        try {

                            // Both stops run first, whatever the response, so the header and
                            // footer leave their loading state.
                            menu_listview.stopRefresh();
                            menu_listview.stopLoadMore();
                            if (json != null) {
                                loaddingTimeoutUtil.hide();
                                if (json.getString("status").equals("1")) {
                                    // info holds two parallel arrays: orderinfo with the order
                                    // headers, and ordergoods with one inner array of goods per
                                    // order, in the same order.
                                    JSONObject object = json.getJSONObject("info");
                                    JSONArray array = object.getJSONArray("ordergoods");
                                    temp = new Gson().fromJson(object.getString("orderinfo").toString(), new TypeToken<List<OrderList>>() {}.getType());
                                    // Goods are matched by index: with orderinfo [A, B] and
                                    // ordergoods [[g1, g2], [g3]], A gets g1 and g2 and B gets g3.
                                    // If ordergoods has fewer inner arrays than there are orders,
                                    // getJSONArray throws, the catch logs it and the shown list
                                    // keeps its old content.
                                    for (int i = 0; i < temp.size(); i++) {
                                        JSONArray array2 = array.getJSONArray(i);
                                        List<OrderGoods> all = new ArrayList<OrderGoods>();
                                        for (int j = 0; j < array2.length(); j++) {
                                            OrderGoods orderGoods = new Gson().fromJson(array2.getString(j), OrderGoods.class);
                                            all.add(orderGoods);
                                        }
                                        temp.get(i).setProducts(all);
                                    }

                                    // each resume reloads the full list
                                    orderLists.clear();
                                    for(OrderList orderList:temp){
                                        orderLists.add(orderList);
                                    }
                                    // With fewer than 10 orders, load-more is switched off again.
                                    if (orderLists.size() < 10) {
                                        menu_listview.stopLoadMore();
                                        menu_listview.setPullLoadEnable(false);
                                    }
                                    adapter.notifyDataSetChanged();
                                    menu_listview.setRefreshTime(AdDateUtil.getNow());
                                } else {
                                // A status other than 1 leaves orderLists as it was and sets the
                                // layout's emptyView, which is shown only while the adapter has no
                                // rows.
                                menu_listview.setEmptyView(findViewById(R.id.emptyView));
                                }

                            } else {
                                // A null reply only disables load-more.
                                menu_listview.stopLoadMore();
                                menu_listview.setPullLoadEnable(false);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling so that it only finishes, while the header back
        // button opens HomeActivity instead.
        finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
