package com.renvavik.beiqiregister.timer;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * Counts down the wait before a new verification code may be asked for. Each second it sends
 * IN_RUNNING with the text to show on the button; at the end it sends END_RUNNING with the text
 * that asks again.
 */
public class RegisterCodeTimer extends CountDownTimer {

	/** Message what for a tick; obj is e.g. "59秒后重新获取". */
	public static final int IN_RUNNING = 1001;
	/** Message what for the end; obj is "重新获取验证码". */
	public static final int END_RUNNING = 1002;

	private final Handler handler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Without a handler, ticks and the end pass silently.
		if (handler != null) {
			// Seconds are rounded up. 59,400 ms left gives (59400 + 999) / 1000 = 60, and 1 ms
			// left still shows 1, never 0.
			handler.obtainMessage(IN_RUNNING, (millisUntilFinished + 999) / 1000 + "秒后重新获取")
					.sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		if (handler != null) {
			handler.obtainMessage(END_RUNNING, "重新获取验证码").sendToTarget();
		}
	}
}
