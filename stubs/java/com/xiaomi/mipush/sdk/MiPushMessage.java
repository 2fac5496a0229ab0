package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Mi Push SDK's MiPushMessage: a pushed message, whose content is the payload
 * text. It travels in an intent extra to PushMessageReceiver.
 */
public class MiPushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
