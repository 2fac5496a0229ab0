/*
 * Builds one notification when constructed and posts it when showNotify is called. The constructor
 * gets the NotificationManager and then fills the builder through initNotify. The builder's tap
 * intent comes from getDefalutIntent: type 1 opens MyMessageActivity, and any other type opens
 * VoucherActivity with a "receiver" extra set to "voucher". Each notification is posted with id 1,
 * so a new one replaces the previous one still on screen.
 */
package com.dalrevex.beiqi.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.MyMessageActivity;
import com.dalrevex.beiqi.activities.VoucherActivity;

/**
 * 构建并显示通知
 */
public class NotificationUtil {
	

	private Context context;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

	/**
	 * The parameter order differs from initNotify: ticker comes before the title here, and the
	 * call below swaps them into place.
	 */
	public NotificationUtil(Context context, String ticker, String context_title, String content,int type) {
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		initNotify(context_title, ticker, content,type);
	}

	private void initNotify(String context_title, String tickText, String content,int type) {

		mBuilder = new NotificationCompat.Builder(context);

		mBuilder.setContentTitle(context_title)// 设置通知栏标题
		.setContentText(content)// 设置通知栏显示内容			
		.setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL,type)) // 设置通知栏点击意图
		.setTicker(tickText)// 通知首次出现在通知栏，带上升动画效果的
		.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
		.setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
		.setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
		.setDefaults(Notification.DEFAULT_VIBRATE)// 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
		.setSmallIcon(R.drawable.ic_launcher)// 设置通知小ICON
		;	
	}

	public void showNotify() {
		// The fixed id 1 makes each call replace the notification posted before it rather than add
		// a second one.
		mNotificationManager.notify(1, mBuilder.build());
	}

	// 获取默认的pendingIntent
	public PendingIntent getDefalutIntent(int flags, int type) {
		PendingIntent pendingIntent = null;
		Intent intent = new Intent();
		// Any type other than 1, including 0, takes the voucher branch.
		if (type == 1) {
			// 跳转到我的消息中去
			intent.setClass(context, MyMessageActivity.class);
		} else {
			// 跳转到优惠券中去
			Bundle bundle = new Bundle();
			bundle.putString("receiver", "voucher");

			intent.setClass(context, VoucherActivity.class);
			// Only the voucher intent gets FLAG_ACTIVITY_NEW_TASK; the message intent is started
			// without extra flags.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
		}

		// The request code is always 1, so repeated calls match the same PendingIntent slot, and
		// FLAG_IMMUTABLE is added to whatever flags the caller passed.
		pendingIntent = PendingIntent.getActivity(context, 1, intent, flags | PendingIntent.FLAG_IMMUTABLE);
		return pendingIntent;
	}
}
