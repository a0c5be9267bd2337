package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.more.service.TransferListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the service's result on to the screen: a backup (action 0) as onData 2, a restore as
 * onData 4.
 */
class TaskCallback implements TransferListener {

	final BackUpContactActivity activity;

	TaskCallback(BackUpContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int i) {
		activity.updateProgressMessage(i + "%");
	}

	@Override
	public void onFinish(int action, Object object) {
		Map<String, Object> data = new HashMap<String, Object>();
		if (action == 0) {
			data.put("backupContactReslut", object);
			activity.onData(2, data);
		} else {
			data.put("suc", object);
			activity.onData(4, data);
		}
	}

	/**
	 * The restore reports its progress here (ContactsSyncTask).
	 */
	@Override
	public void onError(int error) {
		activity.updateProgressMessage(error + "%");
	}
}
