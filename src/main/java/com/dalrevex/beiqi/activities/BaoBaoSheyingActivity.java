/*
 * Lists shops of one category in a city district, using the "city", "district" and "cat_id" extras
 * from the launching intent. initView inflates the layout, finds the views and calls initData,
 * which creates the dialog, a DataService that reports to DataCallBack, and the parser, then shows
 * the dialog and calls loadData. loadData sets the title from cat_id and requests the first page
 * of results. DataCallBack hides the dialog and either shows the empty view or parses the reply
 * into shopBeans and a new adapter. Tapping a row opens ShopDetailActivity for that shop. Going
 * back clears the image memory cache and opens HomeActivity with menu 1.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.BaoBaoSheyingViewAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.circle.ShopBean;
import com.dalrevex.beiqi.service.CircleShopListParse;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaoBaoSheyingActivity extends BaseActivity implements View.OnClickListener {
    private TextView emptyView;

    private DataService<ShopBean> dataService;
    //加载提示框
    private LoaddingDialog loaddingDialog;
    private ListView listView;


    /**
     * Set by DataCallBack from the same list given to the adapter, so a list position is also an
     * index into shopBeans.
     */
    public List<ShopBean> shopBeans;
    private ImageView fanhui;
    private TextView title;
    private CircleShopListParse dataPase;
    private TextView area;
    /**
     * page and size are sent as request parameters; nothing here changes them, so each load asks
     * for page 1 with 10 entries.
     */
    private int page = 1;
    private int size = 10;

    @Override
    public void initView() {
        setContentView(R.layout.activity_baobaosheying);
        findViewById();
        initData();
    }

    public void initData() {
        loaddingDialog = new LoaddingDialog(BaoBaoSheyingActivity.this);
        dataService = new DataService<ShopBean>(new DataCallBack());
        dataPase = new CircleShopListParse();
        loaddingDialog.show();
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        Bundle b = getIntent().getExtras();
        // city and district must both be present. cat_id is not checked here, but equals is called
        // on it, so it must be present too. Without city or district the dialog is hidden and a
        // toast is shown instead of a request.
        if (b != null && b.getString("city") != null && b.getString("district") != null) {
            // Only cat_id values "2" to "6" set a title; any other value keeps the layout's text
            // but is still sent as a parameter.
            if (b.getString("cat_id").equals("2")) {
                title.setText("宝宝摄影");
            } else if (b.getString("cat_id").equals("3")) {
                title.setText("宝宝乐园");
            } else if (b.getString("cat_id").equals("4")) {
                title.setText("早教中心");
            } else if (b.getString("cat_id").equals("5")) {
                title.setText("月子会所");
            } else if (b.getString("cat_id").equals("6")) {
                title.setText("宝宝游泳");

            }
            params.put("district", b.getString("district"));
            params.put("city", b.getString("city"));
            params.put("cat_id", b.getString("cat_id"));
            params.put("page", page + "");
            params.put("size", size + "");
            // The reply arrives in DataCallBack.callBack, which hides the dialog shown in
            // initData.
            dataService.getData("http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=get_companyListByDistrictCat", aq, params);
        } else {
            loaddingDialog.hide();
            T.show(BaoBaoSheyingActivity.this, "定位失败", 1);
        }


    }

    private void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.emptyView);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        area = (TextView) findViewById(R.id.area);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The shop's id and name go to ShopDetailActivity under "shop_id" and "shop_name".
                bundle.putString("shop_id", shopBeans.get(position).getShop_id());
                bundle.putString("shop_name", shopBeans.get(position).getShop_name());
                gotoActivity(ShopDetailActivity.class, false, bundle);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the image memory cache is cleared next, and then
        // HomeActivity is opened with the value 1 under "menu".
        super.onBackPressed();
        ImageLoader.getInstance().clearMemoryCache();//清理内存中的图片缓存
        Bundle bundle = new Bundle();
        bundle.putInt("menu", 1);

        gotoActivity(HomeActivity.class, true, bundle);

    }

    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
            loaddingDialog.hide();
            try {
                // Only status "0" counts as empty; any other status is parsed as a list. On the
                // empty path the existing adapter is left in place.
                if (jsonObject.getString("status").equals("0")) {
                    //显示	空页面
                    listView.setEmptyView(emptyView);
                } else {
                    shopBeans = dataPase.dataPase(jsonObject);
                    // A new adapter is built on each successful reply, with item_common as the row
                    // layout.
                    BaoBaoSheyingViewAdapter adapter = new BaoBaoSheyingViewAdapter(BaoBaoSheyingActivity.this, shopBeans, R.layout.item_common);
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
