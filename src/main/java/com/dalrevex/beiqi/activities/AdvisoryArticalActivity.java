/*
 * Displays the parenting article layout and goes back to the previous screen when the back arrow
 * is tapped. initView inflates the layout and finds the arrow, and setListener routes its clicks
 * to onClick, which hands them to the default back behaviour.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

/**
 * 
 * Description : 育儿资讯
 */
public class AdvisoryArticalActivity extends BaseActivity implements OnClickListener{

	private ImageView fanhui;//返回按钮
	
	private View rootView;
	
	
	@Override
	public void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_advisory_article, null);
		setContentView(rootView);
		fanhui=(ImageView) rootView.findViewById(R.id.fanhui);
		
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
