package com.dalrevex.beiqi.tools;

import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Prepares the Umeng share panel: the title, the text and the app's download address.
 */
public class ShareConfig {

	/** The descriptor the Umeng share service is kept under. */
	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * Returns the share service filled with the text to share: the title, the content and the
	 * address, one per line. The caller removes platforms and opens the panel.
	 */
	public UMSocialService initShare(Context context, String title, String url, String content) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		StringBuilder text = new StringBuilder();
		// Title "A", content "B", address "u" give "A\nB\nu"; a missing title or address drops its
		// line.
		if (title != null && title.length() > 0) {
			text.append(title).append('\n');
		}
		// Null content with a title and address leaves an empty middle line.
		if (content != null) {
			text.append(content);
		}
		if (url != null && url.length() > 0) {
			text.append('\n').append(url);
		}
		controller.setShareContent(text.toString());
		return controller;
	}
}
