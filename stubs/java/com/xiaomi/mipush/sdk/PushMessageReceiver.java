package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for the Mi Push SDK's PushMessageReceiver: the BroadcastReceiver base an app extends
 * to get push messages and command results. onReceive hands a MiPushMessage found in the
 * KEY_MESSAGE extra to onReceiveMessage and a MiPushCommandMessage found in the KEY_COMMAND
 * extra to onCommandResult; intents without either are ignored.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String KEY_MESSAGE = "key_message";
	public static final String KEY_COMMAND = "key_command";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
		if (message instanceof MiPushMessage) {
			onReceiveMessage(context, (MiPushMessage) message);
		}
		Serializable command = intent.getSerializableExtra(KEY_COMMAND);
		if (command instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) command);
		}
	}

	/** A pushed message arrived. */
	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	/** A push command finished. */
	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
