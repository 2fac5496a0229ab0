/*
 * Lists third-level lesson items in an XListView whose adapter holds the data and is asked to load
 * it. initView inflates the layout and calls initData. initData creates an empty list, binds the
 * adapter to it and to the list view, and passes rootId to the adapter's initData. Tapping any row
 * opens another instance of this same activity, and the back arrow returns.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.AdvisroyLessionThirdItemAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdvisoryLessionThridListActivity extends BaseActivity implements OnClickListener {
	
    private Bundle rootBundle;
    private String rootId;
    
    private XListView xListView;
    private JSONArray adlistArray;
    private List<Map<String, String>> adTotalList;
    
    private View rootView;
    private ImageView fanhui;
    
	@Override
	public void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_advisorylession_item, null);
		setContentView(rootView);
		xListView=(XListView) rootView.findViewById(R.id.advisory_item_list);
		fanhui=(ImageView) rootView.findViewById(R.id.fanhui);
		initData();
		
	}

	/**
	 * 发出请求
	 */
	private void initData() {
		adTotalList=new ArrayList<Map<String,String>>();
		// adTotalList is handed over by reference, so this activity and the adapter hold the same
		// list object.
		AdvisroyLessionThirdItemAdapter advisroyItemAdapter=new AdvisroyLessionThirdItemAdapter(this, adTotalList, xListView);
		xListView.setAdapter(advisroyItemAdapter);
		advisroyItemAdapter.initData(rootId);
	}

	@Override
	public void setListener() {
		fanhui.setOnClickListener(this);
		xListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				// No bundle is passed, so the tapped row's position and id are not forwarded to
				// the new screen.
				gotoActivity(AdvisoryLessionThridListActivity.class, false);
			}
		});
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
