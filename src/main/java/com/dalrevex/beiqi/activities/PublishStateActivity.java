/*
 * Shows the publish-state layout and registers no listeners.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class PublishStateActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.activity_public_state);
	}

	@Override
	public void setListener() {

	}

}
