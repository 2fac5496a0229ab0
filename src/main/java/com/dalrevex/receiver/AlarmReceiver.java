/*
 * Handles a broadcast by running two reminders, but only for a user whose id is stored in the
 * "userinfo_pref" preferences. It sends that id to a remote card endpoint through a DataService
 * built with the inner DataCallBack, whose callBack reads a JSON object with status and
 * infos.info.unusedinfo fields. The callback posts a notification when an unused voucher expires
 * within the next 48 hours. Separately, a birthday notification is posted when the stored baby
 * birthday's month-day part equals the current-date string.
 */
package com.dalrevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.tools.NotificationUtil;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {


	/**
	 * Set at the start of onReceive; getPreferenceString and the callback's notification both read
	 * it, so it must be assigned before either runs.
	 */
	private  Context context;
	private DataService<VoucherUnuse> voucherDataService;
	private String shop_name;
	/**
	 * Set to true once a soon-to-expire voucher is found, and read after the loop to decide
	 * whether to notify.
	 */
	private boolean isTip = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		//检测过期卡券
		voucherDataService = new DataService<VoucherUnuse>(new DataCallBack());
		HashMap<String,String> params = new HashMap<String, String>();
		// An empty string here means no user is stored, and the block below then does nothing at
		// all.
		params.put("user_id", getPreferenceString("user"));
		if(!getPreferenceString("user").equals("")){
			voucherDataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyCards",
					new AQuery(context),params);

			String babbyBirthday =  getPreferenceString("babbyBirthday");
			String day = "";
			if(!babbyBirthday.equals("")){
				// Expects at least three dash-separated parts; fewer throws
				// ArrayIndexOutOfBoundsException. For input of the form "a-b-c", day becomes
				// "b-c".
				String[] babbyBirthdayArray = babbyBirthday.split("-");
				day = babbyBirthdayArray[1]+"-"+babbyBirthdayArray[2];
			}

			String currentDay = AdDateUtil.getCurrentDate();
			// With no stored birthday, day stays empty, so no notification is posted unless the
			// current-date string is also empty.
			if(currentDay.equals(day)){
				NotificationUtil util = new NotificationUtil(context,"【乐芽母婴】叮咚，生日至，祝福到，同城好蜜友为您可爱宝贝送来暖暖心意，宝贝身体棒棒，笑容甜甜，心情美美，快乐成长！","生日提醒",
						"【乐芽母婴】叮咚，生日至，祝福到，同城好蜜友为您可爱宝贝送来暖暖心意，宝贝身体棒棒，笑容甜甜，心情美美，快乐成长！",1);
				util.showNotify();
			}
		}
	}

	public String getCurrentDay(){
		// Pattern "d" gives the day of the month without a leading zero, for example "5" rather
		// than "05".
		SimpleDateFormat sdf1 = new SimpleDateFormat("d");
		String d1 = sdf1.format(new Date(System.currentTimeMillis()));
		return d1;
	}

	/**
	 * Mode 0 is MODE_PRIVATE; a missing key yields "", which callers treat as "not set".
	 */
	public String getPreferenceString(String name){
		SharedPreferences preferences = context.getSharedPreferences(
				"userinfo_pref", 0);
		String user = preferences.getString(name, "");
		return user;
	}

	public static String TimeStamp2DateFormat(String time){
		// Converts Unix seconds to milliseconds; a non-numeric string throws
		// NumberFormatException. The day is formatted in the device's default time zone.
		Long temp = Long.parseLong(time)*1000;
		SimpleDateFormat sdf1 = new SimpleDateFormat("d");
		String d1 = sdf1.format(new Date(temp));

		return d1;
	}

	/**
	 * Inner class, so it can use the receiver's context, shop_name and isTip.
	 */
	public class DataCallBack extends AbsDataCallBack
	{
		@Override
		public void callBack(JSONObject jsonObject)
		{
			super.callBack(jsonObject);

			try {
				// A status of "0" ends the callback with no notification.
				if(jsonObject.getString("status").equals("0"))
					return;

				JSONObject jsonObjectChild = jsonObject
						.getJSONObject("infos");
				JSONObject jsonObjectChild2 = jsonObjectChild.getJSONObject("info");
				// An empty unusedinfo string means there are no cards to check.
				if (jsonObjectChild2.getString("unusedinfo").equals(""))
					return;
				List<VoucherUnuse> dataList = null;
				Gson gson = new Gson();
				// Gson reads unusedinfo as a JSON array string into a list of VoucherUnuse.
				dataList = gson.fromJson(jsonObjectChild2.getString("unusedinfo"),
						new TypeToken<List<VoucherUnuse>>() {}.getType());

				for(VoucherUnuse voucherUnuse:dataList){
					String  start_time = voucherUnuse.getExpiration_time();
					// Current time in seconds, so it can be compared with the expiration
					// timestamp, which is also in seconds.
					long  end_time = System.currentTimeMillis()/1000;

					long   dateStrn   =   end_time-Long.parseLong(start_time);
					// -172800 seconds is 48 hours. For example, an expiration 3600 seconds ahead
					// gives -3600 and matches, while one 10 seconds past gives 10 and does not.
					if(dateStrn >= -172800 && dateStrn < 0){
						shop_name = voucherUnuse.getShop_name();
						isTip = true;
						// Only the first matching voucher is recorded, and one notification is
						// posted whatever the number of matches.
						break;
					}
				}
				if(isTip)
				{	
					NotificationUtil util = new NotificationUtil(context,"【乐芽母婴】亲爱的主人，我是一枚即将到期代金卷，赶紧领着我去乐芽好店赚积分，赢礼品，享受一场特别的同城快乐购物之旅吧。","卡券提醒",
							"【乐芽母婴】亲爱的主人，我是一枚即将到期代金卷，赶紧领着我去乐芽好店赚积分，赢礼品，享受一场特别的同城快乐购物之旅吧。",2);
					util.showNotify();
				}
			} catch (Exception e) {
				// Any failure, such as a missing key, a null list or an unparsable timestamp, is
				// printed and the callback ends quietly.
				e.printStackTrace();
			}

		}
	}


}
