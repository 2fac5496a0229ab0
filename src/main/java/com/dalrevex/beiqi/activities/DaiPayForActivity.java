/*
 * Plain Activity that shows the activity_daipayfor layout with a back button, registering itself
 * with AppManager in onCreate. It extends Activity directly rather than BaseActivity, so it does
 * its own setup in onCreate. The menu list view is looked up but given no adapter here, and
 * testData returns four fixed labels in order.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.view.SectionedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DaiPayForActivity extends Activity implements View.OnClickListener{
    private ImageView fanhui;
    @SuppressWarnings("unused")
    private ArrayList<SectionedListAdapter.Section> sections = new ArrayList<SectionedListAdapter.Section>();
    private ListView menu_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daipayfor);
        AppManager.getAppManager().addActivity(this);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        menu_listview = (ListView)findViewById(R.id.menu_listview);
        fanhui.setOnClickListener(this);
    }
    public List<String> testData() {
        List<String> localArrayList = new ArrayList<String>();
        localArrayList.add("更新");
        localArrayList.add("关于");
        localArrayList.add("设置");
        localArrayList.add("退出");
        return localArrayList;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fanhui:
            // Goes straight to the framework back handling.
            super.onBackPressed();
            break;
        default:
            break;
        }
    }
}
