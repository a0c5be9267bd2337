// Stand-in for the UnionPay SDK starter of the payment screen.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay SDK's starter (com.unionpay.UPPayAssistEx): startPayByJAR starts the
 * given payment activity (the stand-in com.unionpay.uppay.PayActivity) for a result, with the order
 * number as extra "tn" and the server mode as extra "mode"; its answer comes back to the caller's
 * onActivityResult.
 */
public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
