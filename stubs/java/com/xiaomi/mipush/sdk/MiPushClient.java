package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Mi Push SDK's MiPushClient: the topic command names a PushMessageReceiver sees in
 * MiPushCommandMessage.getCommand(), and pausePush / resumePush. There is no push service behind
 * it; the pause state is only recorded, and isPushPaused (a stand-in accessor) exposes it.
 */
public class MiPushClient {
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static boolean paused;

	private MiPushClient() {
	}

	/** Stops push delivery (category may be null). */
	public static synchronized void pausePush(Context context, String category) {
		paused = true;
	}

	/** Resumes push delivery (category may be null). */
	public static synchronized void resumePush(Context context, String category) {
		paused = false;
	}

	/** Stand-in accessor: whether push is paused. */
	public static synchronized boolean isPushPaused() {
		return paused;
	}
}
