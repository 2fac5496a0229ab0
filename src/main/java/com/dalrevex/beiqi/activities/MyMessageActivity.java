/*
 * Lists the user's messages in a pull-to-refresh list loaded one page of ten at a time. The page
 * field and the shared params map hold the paging state: initView requests page 1, onRefresh
 * resets to page 1 and onLoadMore advances it, and each request reuses params with only "page"
 * overwritten. DataCallBack replaces messageList for page 1 or appends to it for later pages, then
 * hands the list to the adapter. Tapping a row opens the message detail, and going back also opens
 * HomeActivity.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MessageCenterAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.MyMessageCenter;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView listView;
    private List<MyMessageCenter> messageList;
    private DataService<MyMessageCenter> dataService;
    private HashMap<String, String> params;
    private MessageCenterAdapter adapter;
    /**
     * Current page number; the callback reads it to choose between replacing and appending, so it
     * must be set before each request is sent.
     */
    private int page = 1;
    /**
     * Page size sent to the server and also the threshold that decides whether load-more is
     * offered.
     */
    private final int size = 10;
    private ImageView fanhui;
    private LoaddingDialog loaddingDialog;

    public void loadData(Map<String, String> params) {
        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/getMsgList", aq, params);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mymessage);
        messageList = new ArrayList<>();
        fanhui = (ImageView) findViewById(R.id.fanhui);
        listView = (XListView) findViewById(R.id.listView);
        listView.setRefreshTime(AdDateUtil.getNow());
        // Load-more starts off and is turned on by the callback only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        loaddingDialog = new LoaddingDialog(this);
        loaddingDialog.show();
        dataService = new DataService<>(new DataCallBack());
        adapter = new MessageCenterAdapter(messageList, MyMessageActivity.this);
        params = new HashMap<>();
        params.put("user_id", getPreferenceString("user"));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        loadData(params);
        // The adapter wraps the same messageList instance that the callback fills.
        listView.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Rows are looked up at position - 1, so list positions run one ahead of
                // messageList indices.
                bundle.putString("msg_id", messageList.get(position - 1).getMsg_id());
                bundle.putString("content", messageList.get(position - 1).getMsg_content());
                //用户点击之后就是已读了
                bundle.putString("status", messageList.get(position - 1).getStatus());
                gotoActivity(MyMessageDetailActivity.class, true, bundle);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Only the page entry changes; user_id and size stay as set in initView.
        params.put("page", String.valueOf(page));
        loadData(params);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the reply is appended as the following page.
        page++;
        params.put("page", String.valueOf(page));
        loadData(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Besides the default back handling, this also starts HomeActivity and passes it the menu
        // value in its extras.
        super.onBackPressed();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("menu", 4);
        Intent intent = new Intent(MyMessageActivity.this, HomeActivity.class);
        intent.putExtras(bundle2);
        startActivity(intent);
    }

    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
            try {
                loaddingDialog.hide();
                // Status "1" carries the message array as a JSON string under "info", which Gson
                // turns into a list of MyMessageCenter.
                if (jsonObject.getString("status").equals("1")) {
                    Gson gson = new Gson();
                    List<MyMessageCenter> messages = gson.fromJson(jsonObject.getString("info"), new TypeToken<List<MyMessageCenter>>() {
                    }.getType());
                    if (page == 1) {
                        messageList.clear();
                        messageList.addAll(messages);
                        listView.stopRefresh();
                    } else {
                        messageList.addAll(messages);
                        listView.stopLoadMore();
                    }
                    // A full page suggests more may follow: a reply of 10 messages enables
                    // load-more, a reply of 7 disables it.
                    listView.setPullLoadEnable(messages.size() >= size);
                } else {//没有
                    // Any other status stops both the refresh and load-more indicators and turns
                    // load-more off, whichever request was pending.
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    listView.setPullLoadEnable(false);
                    T.show(MyMessageActivity.this, "暂无更多消息");
                }
                //加载
                if (messageList.size() >= size) {
                    adapter.setData(messageList);
                }
                // The adapter receives the whole messageList after every reply, including replies
                // that added nothing.
                adapter.setData(messageList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
