/*
 * Holds one shared set of state that other code reads and writes through getters and setters: a
 * download URL and flag, praise and comment counts kept as strings, a list position and a user
 * record. getInstance builds it on the first call and returns that same object afterward. The
 * Context argument is never used.
 */
package com.dalrevex.beiqi.bean;

import android.content.Context;

public class CacheBean {

	/**
	 * The field is public, so code can replace or null it directly. When it is null, the next
	 * getInstance call creates a fresh, empty instance.
	 */
	public static CacheBean cacheBean;

	private String downloadUrl;

	private String praiseCount;

	private String commentCount;

	private boolean isDownload;

	private int position;

	private BeiqiUsers userData;
	
	public static CacheBean getInstance(Context context) {
		if (cacheBean == null) {
			cacheBean = new CacheBean();
			return cacheBean;
		}else {
			return cacheBean;
		}
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setUserData(BeiqiUsers userData) {
		this.userData = userData;
	}
	
	public BeiqiUsers getUserData() {
		return userData;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String count) {
		this.commentCount = count;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
