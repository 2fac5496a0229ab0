/*
 * An activity whose view setup and listener hooks both do nothing.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.base.BaseActivity;

public class MyIntegralActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }
}
