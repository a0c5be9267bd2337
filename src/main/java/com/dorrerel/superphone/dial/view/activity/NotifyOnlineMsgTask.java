/*
 * Background task on the calling screen that fetches the text for an online-notify SMS. Before it
 * runs, it puts up a wait dialog that cannot be cancelled. When the JSON result arrives, it hangs
 * up the call and opens the SMS composer for the callee's number with the fetched text or the
 * default text. The wait dialog is dismissed at the end in every case.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.widget.WaitDialog;

import org.json.JSONObject;

class NotifyOnlineMsgTask extends AsyncTaskBase<Void, JSONObject> {
    final CallingClientActivity owner;

    NotifyOnlineMsgTask(CallingClientActivity activity){
        owner = activity;
    }

    @Override
    protected void onPreExecute() {
        owner.progressDialog = new WaitDialog(owner);
        owner.progressDialog.setCancelable(false);
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.showMessage(owner.getString(R.string.public_dataload_default_tip));
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        AppLogs.logDefault("GetNotifyOnlineMsgTask------onFinish");
        try {
            // If the activity's phoneCheckTask is null, no SMS is sent, but the finally block
            // still dismisses the dialog.
            if (owner.phoneCheckTask == null) {
                return;
            }
            String msg;
            String content=owner.getString(R.string.default_notify_online_msg);;
            // A null result, a missing errno (read as -1) or any nonzero errno uses the default
            // message, and so does an empty data field.
            if (json == null || json.optInt("errno", -1) != 0) {
                msg = content;
            } else {
                msg = json.optString("data");
                if (TextUtils.isEmpty(msg)) {
                	msg = content;
                }
            }
            AppLogs.logDefault("GetNotifyOnlineMsgTask------msg = " + msg);
            owner.hangUp();
            IntentLauncher.sendSmsWithBody(owner, owner.callInfo.phone, msg);
        } finally {
            if (owner.progressDialog != null) {
                owner.progressDialog.cancel();
                owner.progressDialog = null;
            }
        }
    }
}
