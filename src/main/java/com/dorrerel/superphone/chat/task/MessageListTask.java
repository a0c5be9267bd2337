/*
 * Background task that loads one page of chat messages for the user whose name is stored under
 * "username". doInBackground opens that user's database through DatabaseManager and calls
 * MessageInfoDao.queryRange, using params[0] as the offset and params[1] as the row count.
 * onPostExecute passes the oldest-first list to the listener as event 1, skipping the notice when
 * no listener was given. queryRange returns an empty list rather than null when nothing matches.
 */
package com.dorrerel.superphone.chat.task;

import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.PrefsStore;

import java.util.ArrayList;

public class MessageListTask extends
		AsyncTask<Integer, Integer, ArrayList<MessageInfo>> {
	/**
	 * 回调
	 */
	private EventCallback listener;

	public MessageListTask(EventCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(ArrayList<MessageInfo> result) {
		// 通知
		if (listener != null) {
			listener.onEvent(1, result);
		}

		super.onPostExecute(result);
	}

	@Override
	protected ArrayList<MessageInfo> doInBackground(Integer... params) {
		ArrayList<MessageInfo> messageInfoArrayList = null;
		PrefsStore storeUtil = new PrefsStore(SuperphoneApplication
				.getAppContext());
		String curUser = storeUtil.getString("username");
		MessageInfoDao messInfoDao = new MessageInfoDao(
				DatabaseManager.getInstance().getDatabase(
						curUser), SuperphoneApplication.getAppContext());
		// Both parameters are required; e.g. execute(0, 20) yields the newest 20 messages, ordered
		// oldest first.
		messageInfoArrayList = messInfoDao.queryRange(params[0], params[1]);
		return messageInfoArrayList;
	}

}
