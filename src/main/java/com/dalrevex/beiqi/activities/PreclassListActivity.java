/*
 * Lists class items in an XListView whose adapter loads its own data, and opens
 * AdvisoryLessionThridListActivity when an item is tapped. initView builds the list and its
 * adapter, setListener attaches the item listener, and the back view returns to the previous
 * screen.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.PreclassChildAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.common.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreclassListActivity extends BaseActivity implements View.OnClickListener{

	private XListView xListView;
	private List<Map<String,String>> preTotalList;
	private View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_preclass_item, null);
		setContentView(rootView);
		xListView=(XListView) rootView.findViewById(R.id.preclass_item_list);
		initData();
		findViewById(R.id.fanhui).setOnClickListener(this);
	}
	
	private void initData() {
		preTotalList=new ArrayList<Map<String,String>>();
		PreclassChildAdapter preclassChildAdapter=new PreclassChildAdapter(this, preTotalList, xListView, aq);
		xListView.setAdapter(preclassChildAdapter);
		// Passing null starts the adapter's first load.
		preclassChildAdapter.initData(null);
	}

	
	@Override
	public void setListener() {
		PreClassListListener preClassListListener=new PreClassListListener();
		xListView.setOnItemClickListener(preClassListListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One Intent and one Bundle live as long as the listener and are reused on every tap.
	 */
	private class PreClassListListener implements AdapterView.OnItemClickListener{
	
		Intent intent=new Intent();
		Bundle bundle=new Bundle();	
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int position_L=(int) parent.getItemIdAtPosition(position);			
			PreclassChildAdapter preclassChildAdapter=null;
			// XListView may wrap the adapter in a HeaderViewListAdapter when it has headers or
			// footers, so in that case the real adapter is taken from the wrapper.
			if(xListView.getAdapter() instanceof HeaderViewListAdapter)
			{
				HeaderViewListAdapter listAdapter=(HeaderViewListAdapter) xListView.getAdapter();
				preclassChildAdapter=(PreclassChildAdapter) listAdapter.getWrappedAdapter();
			}else{					
				preclassChildAdapter=(PreclassChildAdapter) parent.getAdapter();							
			}
			bundle.clear();
			// The intent carries no extras, so every item opens the same screen.
			intent.setClass(PreclassListActivity.this, AdvisoryLessionThridListActivity.class);
			startActivity(intent);	
		}
		
	}

}
