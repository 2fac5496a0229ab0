package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's UMSocialService (made by UMServiceFactory): holds the
 * content to share and opens the share panel. No platform SDK is behind it, so picking a
 * platform in the panel shares nothing.
 */
public interface UMSocialService {
	SocializeConfig getConfig();

	void setShareContent(String content);

	/** Shows the share panel listing the platforms still in getConfig(). */
	void openShare(Activity activity, boolean forceLogin);
}
