/*
 * Shows the article list for one parenting category chosen in AdvisoryActivity. initView finds the
 * views and calls initData. initData reads the category id and title from the "adbundle" extra and
 * shows the title. It then hands an empty list and the list view to AdvisroyItemAdapter, whose
 * initData is given the id to load. Only the back arrow has a listener here.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.AdvisroyItemAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 
 * Description :育儿资讯文章列表页面
 */
public class AdvisroyListActivity extends BaseActivity implements OnClickListener{
	
    private Bundle rootBundle;
    private String rootId;
    
    private TextView tvTitle;
    private XListView xListView;
    private JSONArray adlistArray;
    private List<Map<String, String>> adTotalList;
    
    private View rootView;
    private ImageView fanhui;
    
	@Override
	public void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_advisory_item, null);
		setContentView(rootView);
		xListView=(XListView) rootView.findViewById(R.id.advisory_item_list);
		fanhui=(ImageView) rootView.findViewById(R.id.fanhui);
		tvTitle= (TextView) rootView.findViewById(R.id.title);
		initData();
		
	}

	/**
	 * 发出请求
	 */
	private void initData() {
		// The intent must carry extras holding an "adbundle" bundle; without it a null is
		// dereferenced here or on the next line.
		rootBundle=getIntent().getExtras().getBundle("adbundle");
		// cat_id arrives as a string such as "14", built from the tapped tile position plus 14.
		rootId=rootBundle.getString("cat_id");
        String title = rootBundle.getString("title");
		tvTitle.setText(title);
		adTotalList=new ArrayList<Map<String,String>>();
		AdvisroyItemAdapter advisroyItemAdapter=new AdvisroyItemAdapter(this, adTotalList, xListView);
		xListView.setAdapter(advisroyItemAdapter);
		advisroyItemAdapter.initData(rootId);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			break;
		}
		
	}


}
