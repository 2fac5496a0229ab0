/*
 * Lists the signed-in user's orders of type "0", titled "待支付". Each onResume shows the loading
 * dialog and posts user_id and type to the orders endpoint. The callback parses "orderinfo" into
 * OrderList items, attaches the goods array at the same index in "ordergoods" to each order, then
 * refills the orderLists instance the adapter was built with and notifies it. Pull-to-refresh and
 * load-more are turned off, so their listener methods do nothing.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.DaizhifuOrderAdapter;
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

public class DaizhifuOrderActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The adapter receives this very list instance, and the callback clears and refills it rather
     * than assigning a new list.
     */
    protected List<OrderList> orderLists = new ArrayList<OrderList>();
    private HashMap<String, String> map;
    private LoaddingDialog loaddingTimeoutUtil;
    private DaizhifuOrderAdapter adapter;
    private ImageView fanhui;
    private XListView menu_listview;
    private TextView title;

    @Override
    public void initView() {
        setContentView(R.layout.activity_daipayfor);
        menu_listview = (XListView) findViewById(R.id.menu_listview);
        title = (TextView) findViewById(R.id.title);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        loaddingTimeoutUtil = new LoaddingDialog(this);
        title.setText("待支付");
        // Built once, with the user id read from preferences at initView time, and reused by every
        // onResume request.
        map = new HashMap<String, String>();
        map.put("user_id",getPreferenceString("user"));
        map.put("type","0");
        menu_listview.setPullRefreshEnable(false);
        menu_listview.setXListViewListener((XListView.IXListViewListener) this);
        menu_listview.setPullLoadEnable(false);
        adapter = new DaizhifuOrderAdapter(orderLists, this);
        menu_listview.setAdapter(adapter);
    }

    /**
     * Reloads every time the screen comes back to the foreground, not only on first display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loaddingTimeoutUtil.show();
        getData(map);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaizhifuOrderActivity.this.finish();
            }
        });
    }


    public List<String> testData() {
        List<String> localArrayList = new ArrayList<String>();
        localArrayList.add("更新");
        localArrayList.add("关于");
        localArrayList.add("设置");
        localArrayList.add("退出");
        return localArrayList;
    }

    private void getData(Map<String, String> map) {

        aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyOrdersList", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                List<OrderList> temp = new ArrayList<OrderList>();
                try {
                    menu_listview.stopRefresh();
                    menu_listview.stopLoadMore();
                    loaddingTimeoutUtil.hide();
                    if (object != null) {
                        if (object.getString("status").equals("1")) {
                            JSONObject js = object.getJSONObject("info");
                            // "ordergoods" is an array of arrays aligned by index with
                            // "orderinfo": element i holds the goods of order i. If it is shorter
                            // than the order list, getJSONArray throws. Since orderLists is
                            // cleared only after parsing finishes, the old rows then stay on
                            // screen.
                            JSONArray ordergoods = js.getJSONArray("ordergoods");
                            temp = new Gson().fromJson(js.getString("orderinfo").toString(), new TypeToken<List<OrderList>>() {
                            }.getType());
                            JSONArray jar = null;
                            for (int i = 0; i < temp.size(); i++) {
                                jar = ordergoods.getJSONArray(i);
                                List<OrderGoods> all = new ArrayList<OrderGoods>();

                                for (int j = 0; j < jar.length(); j++) {
                                    OrderGoods orderGoods2 = new Gson().fromJson(jar.getString(j),OrderGoods.class);
                                    all.add(orderGoods2);
                                }
                                temp.get(i).setProducts(all);
                            }
                            // 每次重新加载时替换旧数据
                            orderLists.clear();
                            for (OrderList temp1 : temp) {
                                orderLists.add(temp1);
                            }
                            // With fewer than 10 orders, load-more stays off; it was already
                            // disabled in initView.
                            if (orderLists.size() < 10) {
                                menu_listview.stopLoadMore();
                                menu_listview.setPullLoadEnable(false);
                            }
                            menu_listview.setRefreshTime(AdDateUtil.getNow());
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any status other than "1" empties the list and shows the layout's
                            // emptyView in its place.
                            orderLists.clear();
                            adapter.notifyDataSetChanged();
                            menu_listview.setEmptyView(findViewById(R.id.emptyView));
                        }
                    } else {
                        // A null response, meaning the request failed, keeps the current rows and
                        // only turns load-more off.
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
        // Finishes directly instead of calling super.onBackPressed().
        finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
