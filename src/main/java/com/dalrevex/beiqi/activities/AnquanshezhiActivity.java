/*
 * Security settings screen linking to the password and phone-number change screens. initView looks
 * up the logged-in user in the local database by the "user" preference. It shows the bound mobile
 * number, or a prompt with an icon when none is stored. setListener then routes the two rows and
 * the back arrow to onClick.
 */
package com.dalrevex.beiqi.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;

/**
 * 安全设置 Description:修改密码,修改手机号码
 * 
 */
public class AnquanshezhiActivity extends BaseActivity implements OnClickListener {

	private ImageView fanhui;// 返回按钮
	
	private TextView image_bind;// 是否绑定手机号

	@Override
	public void initView() {
		setContentView(R.layout.activity_anquanshezhi);
		image_bind = (TextView) findViewById(R.id.image_bind);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		try {
			// Finds the first stored BeiqiUsers row whose user_id equals the saved "user"
			// preference value.
			BeiqiUsers user = dbUtils.findFirst(Selector
					.from(BeiqiUsers.class).where(
							WhereBuilder.b("user_id", "=",
									getPreferenceString("user"))));
			// A null number and an empty number are both treated as not bound.
			if (user.getMobile_phone() != null
					&& !user.getMobile_phone().equals("")) {
				image_bind.setText(user.getMobile_phone());
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.imyiunbangding);
				// setCompoundDrawables only draws drawables that have bounds
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				image_bind.setCompoundDrawables(null, null, drawable, null);
				image_bind.setText("请绑定手机号");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		findViewById(R.id.mimaxiugai).setOnClickListener(this);
		findViewById(R.id.shoujihaoxiugai).setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			super.onBackPressed();
			break;
		case R.id.mimaxiugai:
			gotoActivity(XiugaimimaActivity.class, false);
			break;
		case R.id.shoujihaoxiugai:
			gotoActivity(ShoujihaoActivity.class, false);
			break;
		}
	}

}
