/*
 * Shows one shop's details. initView binds the views and starts a Timer; from then on the Timer
 * posts message 1 to the main-thread handler, which advances the gallery pager. It also shows a
 * loading dialog and requests the shop detail, using shop_id from the launch extras and the stored
 * user id. DataCallBack parses the response into data, and setShopInfo fills the text views, the
 * gallery pages (which sets shopGalleries, so auto-scroll can start) and the goods grid. Clicks
 * open booking, all products, the album or one goods item, or the dialer, passing phone and
 * shop_id along. onDestroy cancels the Timer and drops queued handler messages.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CircleShopAdapter;
import com.dalrevex.beiqi.adapter.ViewpagerAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.circle.ShopGallery;
import com.dalrevex.beiqi.bean.circle.ShopInfoBean;
import com.dalrevex.beiqi.service.CircleShopInfoParse;
import com.dalrevex.beiqi.tools.ImageLoaderUtil;
import com.dalrevex.beiqi.view.CirclePageIndicator;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.MyGridView;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private TextView tvYuYue;
    private TextView tvWholeProduct;
    private LinearLayout llWholePhoto;
    private TextView tvPhoneNum;
    private TextView tvAddress;
    private MyGridView gridView;
    private TextView tvServerTime;
    private TextView shopName;
    private LinearLayout wholeProduct;
    private ImageView fanhui;
    private LinearLayout llMobile;
    private TextView title;
    private TextView emptyView;
    /**
     * Stays null until a successful response is parsed; the album and goods clicks read it.
     */
    public ShopInfoBean data;
    private String shop_id;
    private String shop_name;
    private String phone;
    private LoaddingDialog loaddingDialog;
    private DataService<ShopInfoBean> dataService;
    private CircleShopInfoParse circleShopInfoParse;
    /**
     * Null until setViewPager runs; the handler checks this before scrolling, so ticks that arrive
     * before the data loads do nothing.
     */
    private List<ShopGallery> shopGalleries;
    private ViewpagerAdapter viewPagerAdapter;
    private CirclePageIndicator indicator;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Index of the page the next tick will show; it wraps back to 0 after the last image.
     */
    private int i = 0;


    @Override
    public void initView() {
        setContentView(R.layout.activity_shopdetail);
        // 绑定id
        findViewById();

        // 定时任务：通过Handler向主线程发送数据。
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts a message and the handler
        // changes the pager on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick comes after 2000 ms, then one every 5000 ms.
        timer.schedule(timerTask, 2000, 5000);

        // This must run after findViewById, because loadData writes into title.
        initData();
    }

    public void initData() {
        loaddingDialog = new LoaddingDialog(this);
        loaddingDialog.show();
        circleShopInfoParse = new CircleShopInfoParse();
        dataService = new DataService<ShopInfoBean>(new DataCallBack());
        loadData();
    }

    // 处理图片消息
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler was created while the activity was being built, so this runs on the main
        // thread and may touch views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (shopGalleries != null && shopGalleries.size() > 0) {
                        // With 3 images, i goes 0,1,2 and then resets to 0, so the pages shown
                        // cycle 0,1,2,0,...
                        pager.setCurrentItem(i);
                        if (shopGalleries != null && shopGalleries.size() > 0) {
                            i++;
                            if (i == shopGalleries.size()) {
                                i = 0;
                            }
                        }
                    }

                    break;
            }
        }
    };

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        // Precondition: the launching intent must carry extras with shop_id; getExtras() is
        // dereferenced without a check.
        shop_id = getIntent().getExtras().getString("shop_id");
        shop_name = getIntent().getExtras().getString("shop_name");
        title.setText(shop_name);
        // With no stored user, "0" is sent as user_id.
        if (getPreferenceString("user").equals("")) {
            params.put("user_id", 0 + "");
        } else {
            params.put("user_id", getPreferenceString("user"));
        }
        params.put("shop_id", shop_id);

        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=get_othersShopDetail", aq,
                params);
    }

    private void findViewById() {
        pager = (ViewPager) findViewById(R.id.pager);
        tvYuYue = (TextView) findViewById(R.id.tvYuYue);
        tvWholeProduct = (TextView) findViewById(R.id.tvWholeProduct);
        llWholePhoto = (LinearLayout) findViewById(R.id.llWholePhoto);
        tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        gridView = (MyGridView) findViewById(R.id.myGridView);
        tvServerTime = (TextView) findViewById(R.id.tvServerTime);
        shopName = (TextView) findViewById(R.id.shopName);
        wholeProduct = (LinearLayout) findViewById(R.id.wholeProduct);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        emptyView = (TextView) findViewById(R.id.emptyView);
        llMobile = (LinearLayout) findViewById(R.id.llMobile);

    }

    @Override
    public void setListener() {
        tvYuYue.setOnClickListener(this);
        tvWholeProduct.setOnClickListener(this);
        llWholePhoto.setOnClickListener(this);
        wholeProduct.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        llMobile.setOnClickListener(this);
        // position indexes the goods list directly, because the grid's adapter is built from that
        // same list in setShopInfo.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", data.getCircleShopGoods()
                        .get(position).getGoods_id());
                bundle.putString("phoneNum", phone);
                gotoActivity(ComboActivity.class, false, bundle);

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
            case R.id.tvYuYue:
                gotoActivity(FreeYuYueActivity.class, false);
                break;
            case R.id.llMobile:// 电话
                // A null or empty phone shows a toast instead of opening the dialer.
                if (phone == null || phone.equals("")) {
                    T.show(this, "商家暂无联系方式", 1);
                } else
                    detail(phone);
                break;
            case R.id.tvWholeProduct:// 全部产品
                Bundle phoneNumBundle = new Bundle();
                phoneNumBundle.putString("phoneNum", phone);
                phoneNumBundle.putString("shop_id", shop_id);
                gotoActivity(CircleWholeActivity.class, false, phoneNumBundle);
                break;

            case R.id.llWholePhoto:// 整体相册
                Bundle bundle = new Bundle();
                // The whole parsed bean is handed to the album screen as a Serializable.
                bundle.putSerializable("atlas", data);
                gotoActivity(AtlasActivity.class, false, bundle);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void detail(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public class DataCallBack extends AbsDataCallBack {

        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
            // The dialog is hidden first, so it closes even when status is "0" or parsing throws.
            loaddingDialog.hide();
            emptyView.setVisibility(View.GONE);
            try {
                // Only a status other than "0" is parsed. A missing status key or a parse failure
                // ends in the catch, and the screen keeps its current contents.
                if (jsonObject.getString("status").equals("0")) {
                    emptyView.setText("暂无详情");
                } else {
                    data = circleShopInfoParse.getData(jsonObject);
                    setShopInfo(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setShopInfo(ShopInfoBean data) {
        // phone is kept for the dial button and is forwarded to the goods and all-products
        // screens.
        phone = data.getService_tel();
        tvPhoneNum.setText(data.getService_tel());
        tvAddress.setText(data.getAddress());
        shopName.setText("店铺名称:" + data.getShop_name());
        tvServerTime.setText("营业时间：" + data.getService_time());
        // setViewPager iterates the gallery list, so the parsed bean must supply a non-null list.
        setViewPager(data.getShopGalleries());
        // The grid adapter is set only when there are goods; otherwise the grid keeps whatever it
        // had.
        if (data.getCircleShopGoods() != null && data.getCircleShopGoods().size() > 0)
            gridView.setAdapter(new CircleShopAdapter(this, data
                    .getCircleShopGoods()));
    }

    /**
     * Inflates one page per gallery image and loads each image asynchronously from the server base
     * path plus its savepath. It then installs a new adapter and binds the circle indicator to the
     * pager.
     */
    private List<View> setViewPager(List<ShopGallery> shopGalleries) {
        // Publishing the list here is what lets the handler's auto-scroll start.
        this.shopGalleries = shopGalleries;
        List<View> datas = new ArrayList<View>();
        for (int i = 0; i < shopGalleries.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.view_one, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            ImageLoader.getInstance().displayImage(
                    "http://203.0.113.10:81/beiqi/" + shopGalleries.get(i).getSavepath(),
                    imageView, ImageLoaderUtil.mIconLoaderOptions);
            datas.add(view);
        }
        viewPagerAdapter = new ViewpagerAdapter(datas, this);
        pager.setAdapter(viewPagerAdapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        return datas;
    }

    @Override
    protected void onDestroy() {
        // Drops decoded images from the loader's memory cache when the screen goes away.
        ImageLoader.getInstance().clearMemoryCache();

        super.onDestroy();
        if (timer != null) {
            // Cancelling stops new ticks. The removeCallbacksAndMessages(null) call below also
            // discards any message 1 already queued, so the pager is not touched after destroy.
            timer.cancel();
        }
        handler.removeCallbacks(timerTask);
        handler.removeCallbacksAndMessages(null);
    }

}
