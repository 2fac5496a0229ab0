/*
 * Shows a fixed list built from TestUtils.testData in a plain ListView and opens
 * PreclassListActivity when any row is tapped. initView inflates the layout and sets the adapter,
 * setListener adds the row listener, and the back view leaves the screen.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.PregnantClassAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.test.TestUtils;

public class PregnantClassActivity extends BaseActivity implements View.OnClickListener{

	private ListView xListView;
	private PregnantClassAdapter pregnantClassAdapter;
	private View rootView;
	
	@Override
	public void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_pregnant_class, null);
		setContentView(rootView);
		xListView=(ListView) rootView.findViewById(R.id.pregnant_class_listview);
		findViewById(R.id.fanhui).setOnClickListener(this);
		initData();
	}
	
	private void initData() {
		pregnantClassAdapter=new PregnantClassAdapter(this, TestUtils.testData());
		xListView.setAdapter(pregnantClassAdapter);
	}
	
	@Override
	public void setListener() {
		PreClassItemClickListener preClassItemClickListener =new PreClassItemClickListener();
		xListView.setOnItemClickListener(preClassItemClickListener );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// finish follows the default back handling so that the activity closes.
			super.onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}
	
	private class PreClassItemClickListener implements AdapterView.OnItemClickListener{
		
		/**
		 * Reused for every tap; no extras are attached, so all rows open the same list screen.
		 */
		Intent intent=new Intent();
		Bundle bundle=new Bundle();	
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int position_L=(int) parent.getItemIdAtPosition(position);
			PregnantClassAdapter preclassAdapter=null;
			// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so
			// the wrapped adapter is taken out before the cast.
			if(xListView.getAdapter() instanceof HeaderViewListAdapter)
			{
				HeaderViewListAdapter listAdapter=(HeaderViewListAdapter) xListView.getAdapter();
				preclassAdapter=(PregnantClassAdapter) listAdapter.getWrappedAdapter();
			}else{					
				preclassAdapter=(PregnantClassAdapter) parent.getAdapter();							
			}
			bundle.clear();
			intent.setClass(PregnantClassActivity.this, PreclassListActivity.class);
			startActivity(intent);
		}
		
	}

	

}
