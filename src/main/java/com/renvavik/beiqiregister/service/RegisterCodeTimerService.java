package com.renvavik.beiqiregister.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.renvavik.beiqiregister.timer.RegisterCodeTimer;

/**
 * Runs the 60-second verification code countdown, so it goes on while the screen that asked for
 * the code is paused. Each start begins the countdown again; stopping the service ends it.
 */
public class RegisterCodeTimerService extends Service {

	public static final long TOTAL_MILLIS = 60 * 1000;
	public static final long INTERVAL_MILLIS = 1000;

	/** The screen's handler that is told each tick and the end. */
	private static Handler mHandler;

	private RegisterCodeTimer mCodeTimer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The running countdown is cancelled first, so two timers never tick into one handler.
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
		mCodeTimer = new RegisterCodeTimer(TOTAL_MILLIS, INTERVAL_MILLIS, mHandler);
		mCodeTimer.start();
		// The countdown is not restarted if the process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mCodeTimer != null) {
			// Cancelling stops further ticks and the end message once the service is stopped.
			mCodeTimer.cancel();
			mCodeTimer = null;
		}
		super.onDestroy();
	}
}
