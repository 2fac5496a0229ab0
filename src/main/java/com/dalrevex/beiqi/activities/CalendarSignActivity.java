/*
 * A BaseActivity whose initView and setListener are both empty, so it sets no layout and no
 * listeners.
 */
package com.dalrevex.beiqi.activities;

import com.dalrevex.beiqi.base.BaseActivity;

/**
 * 签到日历
 */
public class CalendarSignActivity extends BaseActivity {

    @Override
    public void initView() {
    }

    @Override
    public void setListener() {

    }

}
