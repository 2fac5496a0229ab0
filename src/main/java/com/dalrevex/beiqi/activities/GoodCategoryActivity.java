/*
 * Only sets the category layout; no views are looked up and no listeners are set.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class GoodCategoryActivity extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.activity_category);
    }

    @Override
    public void setListener() {

    }
}
