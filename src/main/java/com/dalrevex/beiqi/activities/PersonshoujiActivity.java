/*
 * Shows the activity_shoujihao layout only, binding no views and registering no listeners.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class PersonshoujiActivity extends BaseActivity{

	@Override
	public void initView() {
		setContentView(R.layout.activity_shoujihao);
		
	}

	@Override
	public void setListener() {
		
	}

}
