// Stand-in for the UnionPay SDK payment screen: answers unpaid (cancel).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the UnionPay SDK's payment screen (com.unionpay.uppay.PayActivity), started for a
 * result by UPPayAssistEx.startPayByJAR. No UnionPay is here and nothing is paid: it writes the
 * order to the log and finishes at once with the extra pay_result "cancel", the answer when the
 * user cancels.
 */
public class PayActivity extends Activity {
	private static final String TAG = "PayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "pay tn=" + getIntent().getStringExtra("tn") + " mode="
				+ getIntent().getStringExtra("mode") + ": answered pay_result cancel");
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
