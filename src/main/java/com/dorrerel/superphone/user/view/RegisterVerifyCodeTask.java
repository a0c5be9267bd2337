/*
 * Requests a registration verification code. onPreExecute shows a blocking wait dialog kept in
 * activity.loadingDialog13, and onPostExecute reads the result map to choose the next screen. The
 * finally block closes that dialog whichever branch runs.
 */
package com.dorrerel.superphone.user.view;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.widget.WaitDialog;

import java.util.Map;

class RegisterVerifyCodeTask extends AsyncTaskBase<Void, Map<String, Object>> {

	final RegisterActivity activity;

	RegisterVerifyCodeTask(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog13 = new WaitDialog(activity);
		activity.loadingDialog13.setCancelable(false);
		activity.loadingDialog13.setCanceledOnTouchOutside(false);
		activity.loadingDialog13
				.showMessage(activity.getString(R.string.requesting_verify_code));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Map<String, Object> json) {
		try {
			Integer status = (Integer) json.get("status");
			// A missing status becomes -2, so it fails the 200 check and falls through to the
			// error toast.
			status = (status == null ? -2 : status);
			String errno = (String) json.get("errno");
			if (200 == status && ("0".equals(errno) || "302".equals(errno))) {
				if ("0".equals(errno)) {
					String countryCode = activity.countryCodeTextView.getText()
							.toString();
					// "+86" and "86" both go to the domestic verification screen and any other
					// code goes to the foreign one. Both receive the deviceid from the result.
					if ("86".equals(countryCode.replace("+", ""))) {
						IntentLauncher.openVerification(
								activity,
								activity.numberEditText.getText().toString(),
								countryCode,
								(String) json.get("deviceid"));
					} else {
						IntentLauncher.openVerification4Foreign(
								activity,
								activity.numberEditText.getText().toString(),
								countryCode,
								(String) json.get("deviceid"));
					}
				} else if ("302".equals(errno)) {
					// Status 200 with errno "302" shows the already-registered dialog instead of a
					// verification screen.
					activity.showRegisteredDialog();
				}
			} else {
				String msg = (String) json.get("content");
				// Shows the server's content text, or a generic network message when content is
				// null or empty.
				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.network_ungeilivale);
				}
				activity.showLongCenterToast(msg);
			}
		} finally {
			// The dialog is cancelled and cleared only if it is still showing.
			if (null != activity.loadingDialog13
					&& activity.loadingDialog13.isShowing()) {
				activity.loadingDialog13.cancel();
				activity.loadingDialog13 = null;
			}
		}
	}
}
