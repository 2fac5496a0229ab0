/*
 * Confirms logout: the query button wipes the local session data and returns to the home screen,
 * and the cancel button just closes this screen.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.VoucherUnuse;

public class LogOutActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancel;
    private TextView query;

    public void initView() {
        this.setContentView(R.layout.activity_logout);
        this.query = (TextView) this.findViewById(R.id.query);
        this.cancel = (TextView) this.findViewById(R.id.cancel);
    }

    public void setListener() {
        this.query.setOnClickListener(this);
        this.cancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.query: {
                try {
                    this.savePreferenceString("babbyBirthday", "");
                    // Every locally stored unused voucher is deleted, not only this user's.
                    this.dbUtils.deleteAll(VoucherUnuse.class);
                    // The user row is found by the id still held in the 'user' preference, so that
                    // preference may be cleared only after this delete.
                    this.dbUtils.delete(BeiqiUsers.class, WhereBuilder
                            .b("user_id", "=", this.getPreferenceString("user")));
                    this.savePreferenceString("user", "");
                    this.savePreferenceString("username", "");
               
                    // HomeActivity receives menu index 4, and this screen is finished after the
                    // jump.
                    bundle.putInt("menu", 4);
                    this.gotoActivity(HomeActivity.class, true, bundle);
                    this.finish();
                    return;
                } catch (Exception e) {
                    // If any step throws, the error is logged and the screen stays open, with the
                    // steps already done left in effect.
                    e.printStackTrace();
                    return;
                }
            }
            case R.id.cancel: {
                this.finish();
            }
        }
    }
}
