/*
 * Asks for a verification code before setting a new password. onPreExecute shows a blocking wait
 * dialog in activity.loadingDialog, and onPostExecute reads the result map to pick the next
 * screen. The finally block closes that dialog whichever branch runs.
 */
package com.dorrerel.superphone.user.view;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.widget.WaitDialog;

import java.util.Map;

class SetNewPwdTask extends AsyncTaskBase<Void, Map<String, Object>> {

	final SetNewPwdActivity activity;

	SetNewPwdTask(SetNewPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.loadingDialog = new WaitDialog(activity);
		activity.loadingDialog.setCancelable(false);
		activity.loadingDialog.setCanceledOnTouchOutside(false);
		activity.loadingDialog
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
			if (200 == status && ("0".equals(errno) || "404".equals(errno))) {
				if ("0".equals(errno)) {
					String countryCode = activity.countryCodeView.getText().toString();
					// "+86" and "86" open the domestic verification screen and other codes open
					// the foreign one. Both carry the number, country code and typed password.
					if ("86".equals(countryCode.replace("+", ""))) {
						IntentLauncher.openVerificationFromSnp(activity, activity.numberEdit.getText()
								.toString(), countryCode, activity.passwordEdit.getText().toString());
					} else {
						IntentLauncher.openVerificationFromSnp4Foreign(activity,
								activity.numberEdit.getText().toString(), countryCode,
								activity.passwordEdit.getText().toString());
					}
				} else if ("404".equals(errno)) {
					// Status 200 with errno "404" shows the not-registered dialog.
					activity.showUnregisterDialog();
				}
			} else {
				String msg = (String) json.get("content");
				// Falls back to a generic network message when the server sends no content text.
				if (TextUtils.isEmpty(msg)) {
					msg = activity.getString(R.string.network_ungeilivale);
				}
				activity.showLongCenterToast(msg);
			}
		}finally {
			// The dialog is cancelled and cleared only if it is still showing.
			if (null != activity.loadingDialog
					&& activity.loadingDialog.isShowing()) {
				activity.loadingDialog.cancel();
				activity.loadingDialog = null;
			}
		}
	}

}
