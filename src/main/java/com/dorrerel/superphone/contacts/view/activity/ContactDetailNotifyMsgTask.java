/*
 * Async task that turns the server's notify message into an SMS. onPreExecute shows a wait dialog
 * that cannot be cancelled. onPostExecute picks the text, opens the SMS composer for the
 * activity's pendingText and closes the dialog.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Context;
import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.widget.WaitDialog;

import org.json.JSONObject;

class ContactDetailNotifyMsgTask extends AsyncTaskBase<Void, JSONObject> {
	private final ContactDetailActivity activity;
	private WaitDialog progressDialog;

	ContactDetailNotifyMsgTask(ContactDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new WaitDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.showMessage(activity
				.getString(R.string.public_dataload_default_tip));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		try {
			String hint = activity.getString(R.string.default_notify_online_msg);
			// optInt falls back to -1, so a null result, a missing errno or a nonzero errno keeps
			// the default text. {"errno":0,"data":"hi"} sends "hi", while {"errno":0,"data":""}
			// keeps the default.
			if (result != null && result.optInt("errno", -1) == 0) {
				String text = result.optString("data");
				if (!TextUtils.isEmpty(text))
					hint = text;
			}

			AppLogs.logDefault("GetNotifyOnlineMsgTask------msg = " + hint);

			String number = activity.pendingText;
			IntentLauncher.sendSmsWithBody((Context) activity, number, hint);
		} finally {
			// The dialog is cancelled in finally, so it closes even if building or sending the SMS
			// throws.
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
}
