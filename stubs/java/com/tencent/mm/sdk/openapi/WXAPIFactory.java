// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk: share to a chat or to Moments, and pay). No
 * WeChat is here: sendReq writes the request to the log and answers the way WeChat does, by
 * starting the app's &lt;package&gt;.wxapi.WXEntryActivity (share) or
 * &lt;package&gt;.wxapi.WXPayEntryActivity (pay) with the response in the intent; the activity hands
 * the intent to handleIntent, which calls its onResp. An app without a pay entry activity gets the
 * payment's answer in the paying activity itself (the context of createWXAPI), started again on
 * top of itself with the extra "errCode" (onNewIntent). A share is answered as sent (errCode 0). A
 * payment is answered unpaid (errCode -2, cancelled); only a test may set another answer, with
 * setPayErrCodeForTest.
 */
public class WXAPIFactory {
	static Integer payErrCodeForTest = null;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StubWXAPI(context, appId);
	}

	/**
	 * For tests only: the errCode that payments are answered with from now on; null (the default)
	 * answers -2, cancelled.
	 */
	public static void setPayErrCodeForTest(Integer errCode) {
		payErrCodeForTest = errCode;
	}
}
