/*
 * Runs the Alipay SDK payment for an order string on the thread that calls run, wraps the SDK's
 * reply in an AlipayResult and posts an AlipayResultRunnable to the activity's UI thread to act on
 * it.
 */
package com.dorrerel.superphone.more.view.member;

import com.alipay.sdk.app.PayTask;
import com.dorrerel.superphone.more.view.member.encoding.base64.AlipayResult;

class AlipayPayRunnable implements Runnable {
	final SelectPayWayActivity activity;
	final String payInfo;

	AlipayPayRunnable(SelectPayWayActivity act, String pi) {
		activity = act;
		payInfo = pi;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(payInfo);

		// construct AliPayResult() object, param: result of AliPay
		AlipayResult payResult = new AlipayResult(result);
		// Posted to the UI thread because AlipayResultRunnable opens screens and shows toasts on
		// the activity.
		activity.runOnUiThread(new AlipayResultRunnable(this, payResult));
	}
}
