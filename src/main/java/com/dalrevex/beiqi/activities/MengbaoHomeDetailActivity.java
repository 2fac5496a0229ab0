/*
 * Detail screen with a back button and a popup menu that drops down from the menu icon. initView
 * builds the popup once, with a list whose adapter is filled from popData (a single "分享" entry).
 * Tapping the icon shows the popup, and tapping any entry only dismisses it. onClick also handles
 * an id that opens the posting screen MengBaoTopicActivity.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.PopListAdapter;
import com.dalrevex.beiqi.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MengbaoHomeDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView menu;
    private PopupWindow popupWindow;
    private ArrayList<String> itemList = new ArrayList<String>();
    private ListView listView;

    @Override
    public void initView() {
        // menu and popupWindow are set here; setListener dereferences both, so it relies on
        // initView having run first.
        setContentView(R.layout.activity_detail);
        findViewById(R.id.fanhui).setOnClickListener(this);
        menu = (ImageView) findViewById(R.id.menu);
        initPop();
    }

    @Override
    public void setListener() {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(v, 0, 0);
                // The item listener is attached again on every menu tap, which replaces the
                // previous one; any selection just closes the popup.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 添加菜单项
     */
    public void addItems(String[] items) {
        // Appends each string in array order and keeps duplicates.
        for (String s : items)
            itemList.add(s);
    }

    //初始化PopWindow
    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.poplist, null);
        // The popup is 300 pixels wide and as tall as its content, and it is focusable so the list
        // can take touches and key events.
        popupWindow = new PopupWindow(view, 300, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Sets a background, which PopupWindow needs before it will dismiss on outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        listView = (ListView) view.findViewById(R.id.menu_listview);
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setAdapter(new PopListAdapter(popData(), this));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 弹出菜单数据
     */
    public List<String> popData() {
        List<String> list = new ArrayList<String>();
        list.add("分享");
        return list;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                super.onBackPressed();
                break;
            case R.id.topic_publish_btn:
                // Starts the posting screen with a plain intent that carries no extras.
                Intent intent = new Intent();
                intent.setClass(this, MengBaoTopicActivity.class);
                startActivity(intent);
                break;
        }
    }

}
