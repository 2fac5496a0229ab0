package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateListener: told the result of an update check.
 * updateStatus is 0 (update available), 1 (no update), 2 (no Wi-Fi) or 3 (timeout).
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
