package com.dalrevex.beiqi.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetUtil {

	public static final int NETWORN_NONE = 0;
	public static final int NETWORN_WIFI = 1;
	public static final int NETWORN_MOBILE = 2;

	/** 0 when offline, 1 on Wi-Fi, 2 on a mobile or any other connected network. */
	@SuppressWarnings("deprecation")
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORN_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is present but still connecting counts as offline.
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORN_WIFI;
		}
		// Any other connected type, Ethernet or Bluetooth included, counts as mobile.
		return NETWORN_MOBILE;
	}
}
