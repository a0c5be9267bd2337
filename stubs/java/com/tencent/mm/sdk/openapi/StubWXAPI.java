// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: StubWXAPI.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API object (see WXAPIFactory): logs each request and answers it
 * through the app's wxapi activity; a payment, when the app has no pay entry activity, straight
 * to the paying activity.
 */
class StubWXAPI implements IWXAPI {
	private static final String TAG = "WXAPI";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private final Context context;
	private String appId;

	StubWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		Log.i(TAG, "registerApp " + appId);
		return true;
	}

	/**
	 * A WeChat that can share to Moments.
	 */
	@Override
	public int getWXAppSupportAPI() {
		return 0x21020001;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req share = (SendMessageToWX.Req) req;
			WXMediaMessage message = share.message;
			Log.i(TAG, "share to "
					+ (share.scene == SendMessageToWX.Req.WXSceneTimeline ? "Moments" : "a chat")
					+ " (app " + appId + ", " + share.transaction + "): "
					+ (message == null ? "no message" : "title=" + message.title
							+ " description=" + message.description
							+ " url=" + (message.mediaObject == null ? null : message.mediaObject.webpageUrl)
							+ " thumb=" + (message.thumbData == null ? 0 : message.thumbData.length) + " bytes"));
			answer(0, ".wxapi.WXEntryActivity");
			return true;
		}
		if (req instanceof PayReq) {
			PayReq pay = (PayReq) req;
			int errCode = WXAPIFactory.payErrCodeForTest == null ? -2 : WXAPIFactory.payErrCodeForTest;
			Log.i(TAG, "pay request appId=" + pay.appId + " partnerId=" + pay.partnerId
					+ " prepayId=" + pay.prepayId + ": answered errCode " + errCode);
			if (!answer(errCode, ".wxapi.WXPayEntryActivity")) {
				answerPayer(errCode);
			}
			return true;
		}
		Log.i(TAG, "request not handled: " + req);
		return false;
	}

	private boolean answer(int errCode, String activity) {
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(packageName, packageName + activity);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			Log.w(TAG, "no " + packageName + activity + " for the answer errCode " + errCode);
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	/**
	 * The payment's answer for an app without a pay entry activity: the paying activity (the
	 * context given to createWXAPI) is started again on top of itself with the extra "errCode", so
	 * it gets the answer in onNewIntent.
	 */
	private void answerPayer(int errCode) {
		if (!(context instanceof Activity)) {
			Log.w(TAG, "pay answer errCode " + errCode + " not delivered: " + context + " is no activity");
			return;
		}
		Intent intent = new Intent(context, context.getClass());
		intent.putExtra("errCode", errCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Log.i(TAG, "pay answer errCode " + errCode + " to " + context.getClass().getName());
		context.startActivity(intent);
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		handler.onResp(resp);
		return true;
	}
}
