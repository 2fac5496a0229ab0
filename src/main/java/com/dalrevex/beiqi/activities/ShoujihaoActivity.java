/*
 * Shows the signed-in user's mobile number, or lets them bind one when none is stored. initView
 * reads the user row from the local database using the "user" preference, and the number it finds
 * picks the mode. If a number is present, tapping the row opens ChangeMobileNumActivity. If not,
 * the input is shown, and tapping checks it and posts it through bindMobileNum, which shows the
 * server's reply in a dialog. Exceptions in both the setup and the reply handling are caught and
 * ignored.
 */
package com.dalrevex.beiqi.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.DialogUtil.DialogClick;
import com.dalrevex.beiqi.tools.RuleCheckUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShoujihaoActivity extends BaseActivity implements OnClickListener{
private TextView genghuanshoujihao;
private LinearLayout linear;
private EditText first;
private TextView mobilenum;
	@Override
	public void initView() {
		setContentView(R.layout.activity_shoujihao);
		genghuanshoujihao=(TextView) findViewById(R.id.genghuanshoujihao);
		linear=(LinearLayout) findViewById(R.id.linear);
		first=(EditText) findViewById(R.id.first);
		mobilenum=(TextView) findViewById(R.id.mobilenum);
		findViewById(R.id.fanhui).setOnClickListener(this);
		try{
			 // The row is found by matching user_id to the saved "user" preference; if no row
			 // matches, user is null and no tap handler is set on the row.
			 final BeiqiUsers user = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id","=",getPreferenceString("user"))));
			 if(user != null)
			 {
				// A non-null, non-empty mobile number picks the "change" mode, with the number
				// shown and the input hidden; anything else falls to the "bind" mode.
				if(user.getMobile_phone()!= null&&!user.getMobile_phone().equals(""))
				{
					mobilenum.setText(user.getMobile_phone());
					genghuanshoujihao.setText("更换手机号");
					mobilenum.setVisibility(View.VISIBLE);
					first.setVisibility(View.GONE);
					linear.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							gotoActivity(ChangeMobileNumActivity.class, false);
						}
					});
					
				}else{
					genghuanshoujihao.setText("绑定手机号");
					first.setVisibility(View.VISIBLE);
					mobilenum.setVisibility(View.GONE);
					linear.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The request is sent only when RuleCheckUtils.isRightPhone accepts
							// the input field with the given message.
							boolean isOK = RuleCheckUtils.isRightPhone(first, "请输入正确的手机号");
							if(isOK)
							{
			        			HashMap<String, String> map = new HashMap<String, String>();
			        			map.put("phoneNumber", first.getText().toString().trim());
			        			// This re-checks the user object captured at setup: with no stored
			        			// mobile number the account's user name is sent as username,
			        			// otherwise the stored number is sent.
			        			if(user.getMobile_phone() == null || user.getMobile_phone().equals(""))
			        			{
			        				map.put("username", user.getUser_name());
			        			}else{
			        				map.put("username", user.getMobile_phone());			        				
			        			}
				                bindMobileNum(map);
							}
						}
					});
				}
			 }
		}catch (Exception e) {
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// The base back handling runs first, then finish closes this screen.
			super.onBackPressed();
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * A null response shows nothing. A status of "1" shows the server's "info" text, and any other
	 * status shows a fixed failure message. Both dialog buttons only hide the dialog.
	 */
	protected void bindMobileNum(Map<String, String> map) {
		aq.ajax("http://203.0.113.1:81/beiqi/app/index.php/Admin/system/bindPhoneNumber",map, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				try {
					if(object!=null){
						final DialogUtil dialogUtil = new DialogUtil(ShoujihaoActivity.this);
						if(object.getString("status").equals("1")){
							dialogUtil.setContent(object.getString("info"));
						}else{
							dialogUtil.setContent("绑定失败请重试");
						}
						
					    dialogUtil.setDialogClick(new DialogClick() {
					    	
							@Override
							public void query() {
								dialogUtil.hide();
							}
							@Override
							public void cancel() {
								dialogUtil.hide();
							}
						});
					    dialogUtil.show();
					}
				} catch (Exception e) {
				}
			}
		});
	}


}
