/*
 * Shows the company-details layout in initView and keeps a reference to its text view; it
 * registers no listeners.
 */
package com.dalrevex.beiqi.activities;

import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

/**
 * 关于北齐公司详情
 * 
 * 
 */
public class GongsixiangqingActivity extends BaseActivity {

	private TextView gonsixiangqing;

	@Override
	public void initView() {
		setContentView(R.layout.activity_gongsixiangqing);
		gonsixiangqing = (TextView) findViewById(R.id.gongsixiangqing);
	}

	@Override
	public void setListener() {
		
	}

}
