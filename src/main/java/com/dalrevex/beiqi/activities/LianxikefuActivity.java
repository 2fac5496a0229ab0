/*
 * Shows the customer-service screen, draws the phone number underlined and routes its clicks to
 * onClick, which only reads the view id.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;

public class LianxikefuActivity extends BaseActivity implements View.OnClickListener {
    private TextView kefudianhua;

    public void initView() {
        setContentView(R.layout.activity_lianxikefu);
        // Paint.setFlags replaces the whole flag set, so any flags this paint already had are
        // cleared when underline is set.
        this.kefudianhua = (TextView) findViewById(R.id.kefudianhua);
        // underline the phone number text
        this.kefudianhua.getPaint().setFlags(8);
    }

    public void setListener() {
        this.kefudianhua.setOnClickListener(this);
    }

    public void onClick(View v) {
        v.getId();
    }
}
