/*
 * Shows one message whose id, text and read status arrive in the intent extras, and lets the user
 * delete it. When the status is "0", opening the screen sends a read request for that message, and
 * its reply is not acted on. Delete sends the message id with the loading dialog shown, and
 * DeleteCallBack returns to the message list on status "1" or shows a failure toast otherwise.
 * dataService is replaced for each request so that each reply reaches its own callback.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyMessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView fanhui;
    private TextView tvContent;
    private TextView delete;
    private LoaddingDialog loaddingDialog;
    private DataService<String> dataService;

    @Override
    public void initView() {
        setContentView(R.layout.activity_mymessage_detail);
        tvContent = (TextView) findViewById(R.id.tvContent);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        delete = (TextView) findViewById(R.id.delete);
        // Created here but shown only while a delete request is pending.
        loaddingDialog = new LoaddingDialog(this);
        getData();

    }

    public void getData() {
        // The extras are expected to hold msg_id, content and status, as the message list screen
        // supplies them.
        Bundle bundle = getIntent().getExtras();
        String msg_id = bundle.getString("msg_id");
        String content = bundle.getString("content");
        String status = bundle.getString("status");
        // The text comes straight from the extras, so it shows without waiting on any request.
        tvContent.setText(content);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getPreferenceString("user"));
        params.put("msg_id", msg_id);
        //判断是否已阅读
        if (status != null && status.equals("0")) {
            // A missing status skips the read request in the same way as any value other than "0".
            readAtrical(params);
        }
    }

    private void readAtrical(Map<String, String> params) {
        dataService = new DataService<>(new DataCallBack());
        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/readMsg", aq, params);
    }

    @Override
    public void setListener() {
        fanhui.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                gotoActivity(MyMessageActivity.class, true);
                break;
            case R.id.delete:
                // The id is read again from the extras rather than kept from getData.
                Bundle bundle = getIntent().getExtras();
                String msg_id = bundle.getString("msg_id");
                loaddingDialog.show();
                deleteMessage(msg_id);
                break;
        }
    }

    private void deleteMessage(String msg_id) {
        Map<String, String> params = new HashMap<>();
        params.put("msg_id", msg_id);
        // A fresh service bound to DeleteCallBack, so this reply is not handled by the read
        // callback.
        dataService = new DataService<>(new DeleteCallBack());
        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/deleteMsg", aq, params);
    }

    class DataCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
        }
    }


    public class DeleteCallBack extends AbsDataCallBack {
        @Override
        public void callBack(JSONObject jsonObject) {
            super.callBack(jsonObject);
            // The dialog closes before the status check, so it is hidden after success, failure
            // and parse errors alike.
            loaddingDialog.hide();
            try {
                if (jsonObject.getString("status").equals("1")) {
                    // On success the user is taken back to the message list.
                    gotoActivity(MyMessageActivity.class, true);
                } else {
                    T.show(MyMessageDetailActivity.this, "删除失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
