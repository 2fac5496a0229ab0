/*
 * Shows a fixed layout with no data loading and no listeners.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class FreeYuYueActivity extends BaseActivity {
	@Override
	public void initView() {
		setContentView(R.layout.activity_yuyue);
	}

	@Override
	public void setListener() {
	}
}
