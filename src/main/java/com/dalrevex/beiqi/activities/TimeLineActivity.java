/*
 * Pages through one user's timeline posts in a pull-to-refresh XListView, under a header that
 * shows the user's avatar, name and description. The user comes from the intent's "user_id" extra,
 * or from the signed-in user's preferences when that extra is missing or empty. A shared request
 * map holds user_id, type "1", page and size "10". Each load sends this map through DataService,
 * and DataCallBack parses the reply, adds it to allBeans, and rebuilds the adapter. The page field
 * ties the two together: refresh and resume set it to 1, load-more increments it, and the callback
 * reads it to decide whether to clear the old items.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.TimeLineAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.PreClassBean.PreClassMsgBean;
import com.dalrevex.beiqi.bean.TimeLineBean;
import com.dalrevex.beiqi.service.TimeLineDataPase;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.common.view.xlistview.XListView.IXListViewListener;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TimeLineActivity extends BaseActivity implements OnClickListener,IXListViewListener {

    private XListView listView;
    private CircleImageView imageView;
    private TextView fansAmount;
    private TextView tvDesc;
    private ImageView fanhui;
    /**
     * Pages are 1-based; the value is sent as a string under "page".
     */
    private int page = 1;
    private String size = "10";
    private DataService<PreClassMsgBean> dataServices;
    private HashMap<String, String> map;
    public List<PreClassMsgBean> beans;
    public List<PreClassMsgBean> allBeans;
    private TimeLineDataPase dataPase;
    private LoaddingDialog loaddingDialog;
    private int position = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_timeline);
        dataServices = new DataService<PreClassMsgBean>(new DataCallBack());
        dataPase = new TimeLineDataPase();
        allBeans = new ArrayList<PreClassMsgBean>();
        findViewById();

    }

    public void findViewById() {
        View headView = getLayoutInflater().inflate(R.layout.item_headview_timeline, null);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        View view = getLayoutInflater().inflate(R.layout.item_headview_timeline, null);
        imageView = (CircleImageView) view.findViewById(R.id.photo);
        fansAmount = (TextView) view.findViewById(R.id.fansAmount);
        tvDesc = (TextView) view.findViewById(R.id.tvDesc);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        // Passing false makes the header unselectable in the list.
        listView.addHeaderView(view,null,false);

        map = new HashMap<String, String>();
        // Viewing another user fills the header from the extras, without a description; otherwise
        // it uses the signed-in user's saved name, description and image.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("user_id")!=null&&!getIntent().getExtras().getString("user_id").equals("")){
            map.put("user_id", getIntent().getExtras().getString("user_id"));
            fansAmount.setText(getIntent().getExtras().getString("user_name"));
            ImageLoader.getInstances().displayImage("http://203.0.113.1:81/beiqi/"+ getIntent().getExtras().getString("user_img"), imageView);
        }else {
            map.put("user_id", getPreferenceString("user"));
            fansAmount.setText(getPreferenceString("username"));
            tvDesc.setText(getPreferenceString("userDescuser"));
            ImageLoader.getInstances().displayImage("http://203.0.113.1:81/beiqi/" + getPreferenceString("userImage"), imageView);
        }
        map.put("type", "1");
        map.put("page", page + "");
        map.put("size", size);

        loaddingDialog = new LoaddingDialog(this);
        loaddingDialog.show();
    }

    /**
     * Each resume restarts at page 1 and reloads, so coming back to the screen replaces the list
     * with the first page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        map.put("page", page + "");
        loadData();
    }

    public void loadData() {
        dataServices.getData("http://203.0.113.1:81/beiqi/app/index.php/Admin/interaction/getSelfMomArticleList", aq, map);
    }


    /**
     * Builds a list of ten default-constructed TimeLineBean objects.
     */
    public List<TimeLineBean> getData() {
        List<TimeLineBean> data = new ArrayList<TimeLineBean>();
        for (int i = 0; i < 10; i++) {
            data.add(new TimeLineBean());
        }
        return data;
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }
    /**
     * After the default back handling, MengBaoHomeActivity is opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoActivity(MengBaoHomeActivity.class,true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the avatar opens PersonInfoActivity for the same user_id this timeline is
            // showing.
            case R.id.photo:
                Bundle bundle = new Bundle();
                bundle.putString("user_id", map.get("user_id"));
                gotoActivity(PersonInfoActivity.class,false,bundle);
                break;
            case R.id.fanhui:
                gotoActivity(MengBaoHomeActivity.class,true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        map.put("page", page + "");
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request, and the callback appends because page is no
        // longer 1.
        page++;
        map.put("page", page + "");
        loadData();
    }


    /**
     * Status "0" is treated as no more data: both list indicators stop and load-more is disabled.
     * Any other status parses the page and adds it to allBeans, which is cleared first when page
     * is 1. A new adapter is then set and the list scrolls to the old item count; for example, a
     * second page after ten items sets position 10. Any exception, including a missing "status",
     * is printed and the list is left as it was.
     */
    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
            try {
                // The loading dialog is hidden at the start of every reply, before the status is
                // checked.
                loaddingDialog.hide();
                if (jsonObject.getString("status").equals("0")) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                    if (page == 1) {
                        allBeans.clear();
                    }
                    beans = dataPase.dataPase(jsonObject);
                    position = allBeans.size();
                    allBeans.addAll(beans);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setRefreshTime(AdDateUtil.getNow());
                    listView.setAdapter(new TimeLineAdapter(TimeLineActivity.this, allBeans, R.layout.item_timeline));
                    listView.setSelection(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
