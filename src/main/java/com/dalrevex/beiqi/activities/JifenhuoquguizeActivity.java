/*
 * Shows the points-earning rules as a static layout; setListener and the click handler add no
 * behavior.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

/**
* @ClassName: JifenhuoquguizeActivity
* @Description:积分获取规则
*
*/
public class JifenhuoquguizeActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void initView() {
		setContentView(R.layout.activity_jifenhuoquguize);
		
	}

	@Override
	public void setListener() {
		
	}

	/**
	* 
	* @Description: 点击事件
	*
	*/
	@Override
	public void onClick(View v) {
		
	}

}
