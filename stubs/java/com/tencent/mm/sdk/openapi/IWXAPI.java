package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's IWXAPI, made by WXAPIFactory.createWXAPI. handleIntent hands the
 * handler the payment result for the intent WeChat delivered; see WXAPIFactory for what that
 * result is in this stand-in (never paid unless a test set it).
 */
public interface IWXAPI {
	/**
	 * Delivers the response carried by the intent to the handler's onResp. Returns false, and
	 * delivers nothing, for a null intent or handler.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
