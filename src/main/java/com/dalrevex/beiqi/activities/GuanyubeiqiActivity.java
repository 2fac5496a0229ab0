/*
 * Shows an about screen whose buttons open the terms screen, go back, or start a manual update
 * check. A check shows a loading dialog, turns off the update agent's automatic popup, registers a
 * listener and then forces the check, so the reply reaches only that listener. The listener is
 * cleared again in onDestroy.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.view.LoaddingDialog;

public class GuanyubeiqiActivity extends BaseActivity implements OnClickListener {

	private TextView jianchashengji;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_guanyubeiqi);
		jianchashengji = (TextView) findViewById(R.id.jianchashengji);

	}

	@Override
	public void setListener() {
		findViewById(R.id.fuwutiaokuan).setOnClickListener(this);
		findViewById(R.id.jianchashengji).setOnClickListener(this);
		findViewById(R.id.fanhui).setOnClickListener(this);
		jianchashengji.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fuwutiaokuan:
			gotoActivity(FuwutiaokuanActivity.class, false);
			break;
		case R.id.fanhui:
			super.onBackPressed();
			finish();
			break;
		case R.id.jianchashengji:
			// A new dialog is built on each click, and the field keeps only the latest one for the
			// listener to hide.
			loaddingDialog = new LoaddingDialog(GuanyubeiqiActivity.this);
			loaddingDialog.show();
			// With automatic popup off, the listener alone decides whether the update dialog
			// appears.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					// Hiding comes before the switch, so any status, including unlisted ones,
					// dismisses the dialog.
					loaddingDialog.hide();
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(GuanyubeiqiActivity.this, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(GuanyubeiqiActivity.this, "您的软件已是最新版本", Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(GuanyubeiqiActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(GuanyubeiqiActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			// This must follow setUpdateListener, or its result would reach an older or missing
			// listener.
			UmengUpdateAgent.forceUpdate(this);

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UmengUpdateAgent.setUpdateListener(null);
	}

}
