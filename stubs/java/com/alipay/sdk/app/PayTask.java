// Stand-in for the Alipay SDK payment call: answers unpaid (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). No Alipay is here and
 * nothing is paid: pay(orderInfo) writes the order to the log and answers as Alipay does when the
 * user cancels, "resultStatus={6001};memo={用户取消};result={}". Only a test may set another answer,
 * with setResultStatusForTest.
 */
public class PayTask {
	private static final String TAG = "PayTask";
	static String resultStatusForTest = null;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status = resultStatusForTest == null ? "6001" : resultStatusForTest;
		Log.i(TAG, "pay " + orderInfo + ": answered resultStatus " + status);
		return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "")
				+ "};result={}";
	}

	/**
	 * For tests only: the resultStatus that payments are answered with from now on; null (the
	 * default) answers 6001, cancelled.
	 */
	public static void setResultStatusForTest(String status) {
		resultStatusForTest = status;
	}
}
