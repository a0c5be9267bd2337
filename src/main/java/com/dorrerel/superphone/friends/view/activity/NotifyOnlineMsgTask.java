/*
 * Sends the notify-online SMS. The task shows a wait dialog before running, and on finish chooses
 * the message text and opens SMS compose to the recipient kept in activity.emptyText.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.text.TextUtils;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.widget.WaitDialog;

import org.json.JSONObject;

/**
 * 获得通知对方上线的短信并发送
 * 
 */
class NotifyOnlineMsgTask extends AsyncTaskBase<Void, JSONObject> {
	
	final FriendDetailActivity activity;
	/**
	 * The dialog is created in onPreExecute and closed and cleared in onPostExecute.
	 */
	private WaitDialog progress;

	NotifyOnlineMsgTask(FriendDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progress = new WaitDialog(activity);
		// Neither back nor an outside touch can dismiss it, so it stays until onPostExecute.
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
	    progress.showMessage(activity.getString(R.string.public_dataload_default_tip));
	}
	
	@Override
	protected void onPostExecute(JSONObject json) {
		AppLogs.logDefault("GetNotifyOnlineMsgTask------onFinish");
		try {
			// 默认的短信信息
			String msg = activity.getString(R.string.default_notify_online_msg);

			// A missing errno reads as -1, so a null reply or an error keeps the default text. A
			// reply of errno 0 with empty data also keeps it.
			if (json != null && json.optInt("errno",-1) == 0) {
				String newMsg = json.optString("data");
				if (!TextUtils.isEmpty(newMsg)) {
					msg = newMsg;
				}
			}

			AppLogs.logDefault("GetNotifyOnlineMsgTask------msg = " + msg);
			
			String userName = activity.emptyText;
			IntentLauncher.sendSmsWithBody(activity, userName, msg);
		} finally {
			if (progress != null) {
				progress.cancel();
				progress = null;
			}
		}

	}
}
