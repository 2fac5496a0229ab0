package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

import java.util.List;

/**
 * Stand-in for the Umeng social SDK's UMServiceFactory: makes a UMSocialService whose share
 * panel is a plain dialog (titled with the share content, listing the offered platforms).
 * Picking a platform closes the panel without sharing, as there is no platform SDK.
 */
public class UMServiceFactory {

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			private final SocializeConfig config = new SocializeConfig();
			private String content;

			@Override
			public SocializeConfig getConfig() {
				return config;
			}

			@Override
			public void setShareContent(String shareContent) {
				content = shareContent;
			}

			@Override
			public void openShare(Activity activity, boolean forceLogin) {
				List<SHARE_MEDIA> platforms = config.getPlatforms();
				String[] labels = new String[platforms.size()];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = platforms.get(i).getLabel();
				}
				new AlertDialog.Builder(activity)
						.setTitle(content != null ? content : "分享到")
						.setItems(labels, null)
						.show();
			}
		};
	}
}
