/*
 * On each start, schedules a one-shot wake-up alarm for the next 08:10, which broadcasts an Intent
 * to AlarmReceiver when it fires. onStartCommand must run setNotifyTime before getAlarmManager,
 * because the alarm reads the Calendar that setNotifyTime fills in.
 */
package com.dalrevex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.dalrevex.receiver.AlarmReceiver;

import java.util.Calendar;

public class VoucherService extends Service{
	
	private DataService<VoucherService> voucherDataService;
	private Calendar c;
	private AlarmManager alarmManager;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setNotifyTime();
		getAlarmManager();
		return super.onStartCommand(intent, flags, startId);
	}

	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	
	private void setNotifyTime() {
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Calendar.HOUR_OF_DAY is the 24-hour field, so this is always 8:10 in the morning.
		// A time already past is moved to the next day.
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 10);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The test uses <=, so a start at exactly 08:10:00.000 also moves the alarm to tomorrow,
		// while a start at 07:59 keeps today's 08:10.
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * 设置提醒闹钟，到点发送广播给 AlarmReceiver
	 */
	private void getAlarmManager() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent IntentTip = new Intent(this,AlarmReceiver.class);
		// Request code 0 and an equal Intent give the same PendingIntent on every start, so set
		// replaces the earlier alarm instead of adding another.
		PendingIntent pi= PendingIntent.getBroadcast(this, 0, IntentTip, PendingIntent.FLAG_IMMUTABLE);
		// 使用绝对时间，睡眠状态下会唤醒设备
		alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
