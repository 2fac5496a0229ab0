/*
 * Shows the activity_anquanshezhi layout only, binding no views and registering no listeners.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class PersonanquanshezhiActivity extends BaseActivity{

	@Override
	public void initView() {
		setContentView(R.layout.activity_anquanshezhi);
		
	}

	@Override
	public void setListener() {
		
	}

}
