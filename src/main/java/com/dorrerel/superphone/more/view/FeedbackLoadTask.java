/*
 * Submits feedback in the background and hands the response back to FeedbackActivity. A
 * non-cancelable wait dialog is shown while the request runs. doInBackground passes its two string
 * parameters to ServerRequester.requestBaseEntity together with 2. onPostExecute takes the
 * "baseEntity" entry from the returned map and forwards it through postResult with code 1.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.network.ServerRequester;

import java.util.Map;

class FeedbackLoadTask extends AsyncTask<String, Void, Map<String, Object>> {
	final FeedbackActivity activity;
	WaitDialog progressDialog;

	FeedbackLoadTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new WaitDialog(activity);
		progressDialog.showMessage(activity
				.getString(R.string.public_dataload_default_tip));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected Map<String, Object> doInBackground(String... params) {
		// Callers must pass at least two strings, in this order; with fewer, the array access
		// throws ArrayIndexOutOfBoundsException.
		String colorCont = params[0];
		String useCont =  params[1];
		ServerRequester serRequester = new ServerRequester();
		return serRequester.requestBaseEntity(2, colorCont, useCont);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		try {
			final BaseEntityInfo feedbackInfo = (BaseEntityInfo) result
					.get("baseEntity");
			activity.postResult(1, feedbackInfo);
		} finally {
			// The dialog is cancelled only if it is still showing. The finally block runs even if
			// reading the result throws.
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.cancel();
				progressDialog = null;
			}
		}

	}

}
