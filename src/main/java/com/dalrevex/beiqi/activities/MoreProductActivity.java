/*
 * Activity whose initView and setListener hooks are empty, so it sets no layout.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.base.BaseActivity;

public class MoreProductActivity extends BaseActivity {

	@Override
	public void initView() {
	}

	@Override
	public void setListener() {
	}
}
