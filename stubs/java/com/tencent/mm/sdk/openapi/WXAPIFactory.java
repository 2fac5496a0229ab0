package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app or payment service behind
 * it, so the IWXAPI it makes always reports an UNPAID payment: handleIntent hands the handler a
 * BaseResp with errCode BaseResp.ErrCode.ERR_USER_CANCEL (-2), whatever the intent carries.
 * Only a test's own call to setNextPayResult changes the answer, for one delivery.
 */
public class WXAPIFactory {

	private static Integer nextPayResult;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null) {
					return false;
				}
				int code = takeNextPayResult();
				handler.onResp(new BaseResp(code, code == BaseResp.ErrCode.ERR_OK ? null : "unpaid"));
				return true;
			}
		};
	}

	/**
	 * FOR TESTS ONLY: the errCode the next handleIntent delivers (e.g. BaseResp.ErrCode.ERR_OK
	 * for a paid answer). It applies to one delivery and then resets to the unpaid default.
	 */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takeNextPayResult() {
		Integer code = nextPayResult;
		nextPayResult = null;
		return code != null ? code : BaseResp.ErrCode.ERR_USER_CANCEL;
	}
}
