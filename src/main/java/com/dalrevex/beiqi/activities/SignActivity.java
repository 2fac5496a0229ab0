/*
 * Daily check-in screen built on a calendar grid. The constructor finds today's year, month and
 * day, and initView builds the CalendarAdapter from them before fetching the user's attendance
 * log. Each returned day and amount goes into the local SignService store, and sign() then sets
 * the button from whether today has a record. A tap on the button posts the check-in and works out
 * the points: the base "check_in" value, or yesterday's amount plus one capped at base + 4. These
 * points are added to the local user's pay points. The points config is cached in preferences by
 * getIntegralRule, and onDestroy clears the local sign records.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.CalendarAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.Sign;
import com.dalrevex.beiqi.db.SignService;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.beiqi.view.SignDialog;
import com.dalrevex.beiqi.view.SignDialog.CallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements OnClickListener {
	private CalendarAdapter calV;
	private GridView gridView;
	private Bundle bd;
	private ImageView btnSign;
	private TextView integralrule;
	private	ImageView fanhui;
	private String state;
	private Bundle bun;
	private String integral;
	private Map<String, String> map;
	private LoaddingDialog loaddingDialog;
	private SignService myDbService;
	private   int oldAmount;
	
	/**
	 * "yyyy-M-d" has no zero padding, so splitting on "-" always gives exactly three numeric
	 * parts: year, month and day.
	 */
	public SignActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	private int year_c ;
	private int month_c ;
	private int day_c;
	private String currentDate;
	protected String ruzhuTime;
	protected String lidianTime;
	@Override
	public void initView() {
		setContentView(R.layout.sign_activity);
		btnSign = (ImageView) findViewById(R.id.btnSign);
		integralrule = (TextView) findViewById(R.id.integralrule);
		fanhui=(ImageView) findViewById(R.id.fanhui);
		map = new HashMap<String, String>();
		
		//关于积分的配置
		integral = getPreferenceString("check_in");
		// An empty cached value starts a config fetch, and when that fetch succeeds its callback
		// also opens the rules dialog on its own.
		if(integral.equals("")){
			getIntegralRule();
		}
		loaddingDialog = new LoaddingDialog(this);
		bd = new Bundle();
		bun = getIntent().getExtras();
		// Only the extras "ruzhu" and "lidian" are copied into state; any other value, or no
		// extras, leaves state null.
		if (bun != null && bun.getString("state") != null && bun.getString("state").equals("ruzhu")) {
			state = bun.getString("state");
			System.out.println("%%%%%%" + state);
		}else if (bun != null && bun.getString("state") != null && bun.getString("state").equals("lidian")) {
			state = bun.getString("state");
			System.out.println("|||||||||||" + state);
		}
		calV = new CalendarAdapter(this, this.getResources(), 0 , 0, year_c, month_c, day_c);
		gridView = (GridView) this.findViewById(R.id.gridview);
		gridView.setAdapter(calV);
		
        // This local map, not the field, is sent and holds only user_id; the field map is kept for
        // check-in requests.
        Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", getPreferenceString("user"));
		loaddingDialog.show();
		getSingInfo(map);
	}



	/**
	 * sign() runs after the try block whether the request worked or not, so the button always
	 * shows the local store. A null response throws inside the try and is caught, and days already
	 * stored stay as they were.
	 */
	private void getSingInfo(Map<String, String> map) {
		aq.ajax("http://203.0.113.1:81/beiqi/app/index.php/Admin/Company/get_attendanceLog", map, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				if (loaddingDialog != null) {
					loaddingDialog.hide();
				}
				try {
					if(object.getString("status").equals("1")){
						Gson gson = new Gson();
						// The "info" string is parsed by Gson as a JSON array of Sign objects, and
						// each one is saved by its day number and amount.
						List<Sign> sings = gson.fromJson(object.getString("info"),new TypeToken<List<Sign>>() {}.getType());
						SignService signService = new SignService(SignActivity.this);
						for (Sign sign : sings) {
							signService.saveSignInfo(sign.getDay(), sign.getAmount());
						}
						calV.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sign();
			}

		});
	}

	/**
	 * myDbService is created here, so onDestroy can clear records only after this has run. A
	 * stored record for the calendar's current day marks today as signed and removes the click
	 * handler.
	 */
	private void sign() {
		myDbService = new SignService(SignActivity.this);
		if(myDbService.findSign(calV.getCurrentDay())!=null){
			btnSign.setImageResource(R.drawable.signok);
			//当天已签，按钮不可点击
			btnSign.setOnClickListener(null);
		}else{
			btnSign.setImageResource(R.drawable.gosign);
			//当前页签到
			btnSign.setOnClickListener(this);
		}
	}

	@Override
	public void setListener() {
		integralrule.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			// When the launching intent carries a "type" extra, back goes to HomeActivity instead
			// of just finishing; onBackPressed does the same.
			if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("type")!=null){
				gotoActivity(HomeActivity.class, true);
			}else{
				finish();
			}
			break;
		case R.id.integralrule:
			if (integral != null && !integral.equals("")) {
				SignDialog signDialog = new SignDialog(SignActivity.this, new CallBack() {
					public void callBack() {
					}
				});
				String text = getResources().getString(R.string.integerrule);
				String string_integerbottom = getResources().getString(R.string.string_integerbottom);
				String string_integerbottomFormat = String.format(string_integerbottom, 5);
				signDialog.setTvInfoString(string_integerbottomFormat);
				// The rules text gets the base and then increments capped at +4. For example, a
				// base of "5" gives 5, 6, 7, 8, 9, 9, 9. A non-numeric base throws
				// NumberFormatException here.
				String format = String.format(text, new String[]{integral, (Integer.parseInt(integral) + 1) + "", (Integer.parseInt(integral) + 2) + "", (Integer.parseInt(integral) + 3) + "", (Integer.parseInt(integral) + 4) + "", (Integer.parseInt(integral) + 4) + "", (Integer.parseInt(integral) + 4) + ""});
				signDialog.setText(format);
				signDialog.setTitleStr("教你赚积分");
				Dialog dialog = signDialog.build();
				dialog.show();
			}
			break;
		case R.id.btnSign:
			//签到
			map.put("user_id", getPreferenceString("user"));
			// The check-in "type" sent to the server is the cached check_in config value.
			map.put("type", getPreferenceString("check_in"));
			submitSignInfo(map);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("type")!=null){
			gotoActivity(HomeActivity.class, true);
		}else{
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deleting the local sign records here means the calendar is rebuilt from the server's log
		// the next time the screen opens.
		if (myDbService != null) {
			myDbService.deleteSignInfo();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}



	/**
	 * On success the button is switched to the signed image, the default notification sound plays,
	 * and further taps are blocked. Points are then worked out from yesterday's record: with none,
	 * the base check_in value is awarded; with one, its amount is reused, plus one if below base +
	 * 4. For example, with base 5, yesterday's 7 gives 8 and yesterday's 9 stays 9. The award is
	 * stored for today and added to the local user's payPoints.
	 */
	public void submitSignInfo(Map<String, String> map) {
		aq.ajax("http://203.0.113.1:81/beiqi/app/index.php/Admin/Company/go_dailyAttendance",map, JSONObject.class, new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				try {
					final String currentDay = calV.getCurrentDay();
					if (object.getString("status").equals("1")) {
						btnSign.setImageResource(R.drawable.signok);
						//播放铃声
						Uri notification = RingtoneManager
							    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone r = RingtoneManager.getRingtone(SignActivity.this, notification);
							r.play();
							//签到之后不可点击
						btnSign.setClickable(false);
							// Yesterday is found by subtracting one from the calendar's current
							// day number and looking that day up in the local store.
							Sign sign = myDbService.findSign((Integer.parseInt(currentDay)-1)+"");
							if (sign == null) {
								integral = getPreferenceString("check_in");
								// If the config was never cached, a fetch is started and an error
								// toast shown, and the method returns before the award is saved or
								// any points are added.
								if(integral.equals("")){
									getIntegralRule();
									T.show(SignActivity.this, "网络错误", 0);
									return;
								}
								myDbService.saveSignInfo(Integer.parseInt(currentDay), oldAmount = Integer.parseInt(integral));
							} else {
                                oldAmount = sign.getAmount ();
								if (oldAmount >= Integer.parseInt(getPreferenceString("check_in")) + 4) {
									myDbService.saveSignInfo(Integer.parseInt(currentDay), oldAmount);
								} else {
									oldAmount += 1;
									myDbService.saveSignInfo(Integer.parseInt(currentDay), oldAmount);
								}
							}
							//改变本地积分，单算最后的总和
							BeiqiUsers beiqi = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class)
									.where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
							
						// payPoints is stored as a string, so it is parsed, increased by the
						// award, and written back as a string; dbUtils.update below saves it.
						beiqi.setPayPoints(String.valueOf(Integer.parseInt(beiqi.getPayPoints())+oldAmount));
						Dialog dialog = new Dialog(SignActivity.this, R.style.BottomViewTheme_Defalut);
						View view = getLayoutInflater().inflate(R.layout.dialog_sign_ok, null);
						TextView ok = (TextView) view.findViewById(R.id.query);
						TextView integral_string = (TextView) view.findViewById(R.id.integral_string);
						// With no record for yesterday the dialog shows the base value, which
						// equals the award saved above; otherwise it shows the computed streak
						// amount.
						if(sign == null){
							integral_string.setText("+"+integral);
						}else{
							integral_string.setText("+"+oldAmount);
						}
						dialog.setContentView(view);
						ok.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						dbUtils.update(beiqi);
						calV.notifyDataSetChanged();
					} else {
						T.show(SignActivity.this, object.getInt("info"), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
     * Fetches the points config with no parameters. It reads only the first element of "info",
     * saves each config value under its own preference key, and then shows the rules dialog. A
     * null response or a status other than "1" leaves the preferences unchanged.
     */
    private void getIntegralRule() {
    	new AQuery(this).ajax("http://203.0.113.1:81/beiqi/app/index.php/Admin/Company/get_integralConfig", JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				try {
					if(object != null && object.getString("status").equals("1")){
						if( object.getJSONArray("info").length()>0){
							JSONArray jsonArray = object.getJSONArray("info");
							if(jsonArray.length()>0){
								JSONObject jsonObject = jsonArray.getJSONObject(0);
								String downloadUrl = jsonObject.getString("down_apk");
								String checkIn = jsonObject.getString("check_in");
								// This one assignment both caches check_in and updates the
								// integral field, so the rules link works from now on.
								savePreferenceString("check_in", integral = checkIn);
								String topicRelease = jsonObject.getString("mom_publish");
								savePreferenceString("mom_publish", topicRelease);
								String topicReply = jsonObject.getString("mom_reply");
								savePreferenceString("mom_reply", topicReply);
								String topicPraise = jsonObject.getString("mengbao_publish");
								savePreferenceString("mengbao_publish", topicPraise);
								String topicChecked = jsonObject.getString("mengbao_praise");
								savePreferenceString("mengbao_praise", topicChecked);
								String userRegister = jsonObject.getString("user_register");
								savePreferenceString("user_register", userRegister);
								String order = jsonObject.getString("order_goods");
								savePreferenceString("order_goods", order);
								String orderReview = jsonObject.getString("order_recomment");
								savePreferenceString("order_recomment", orderReview);
								getIntegralRule(checkIn);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			private void getIntegralRule(String checkIn) {
				SignDialog signDialog = new SignDialog(SignActivity.this, new CallBack() {
				public void callBack() {
			}
	   });
	String text = getResources().getString(R.string.integerrule);
	// Six values fill the rules text here. For example, a check_in of "5" gives 5, 6, 7, 8, 9, 9.
	String format = String.format(text, new String[]{checkIn, (Integer.parseInt(checkIn) + 1) + "", (Integer.parseInt(checkIn) + 2) + "", (Integer.parseInt(checkIn) + 3) + "", (Integer.parseInt(checkIn) + 4) + "", (Integer.parseInt(checkIn) + 4) + ""});
	signDialog.setText(format);
	Dialog dialog = signDialog.build();
	dialog.show();
    }
		});
	}
}
