/*
 * Adds a user to the blacklist on a background thread. It sends the request through ServerApi and
 * parses the status with ServerDataParser. On success it stores a local BlacklistItem through
 * BlacklistManager. The result is then sent on the UI thread to the MapCallback under a code that
 * depends on the callback's class.
 */
package com.dorrerel.superphone.friends.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.dial.view.activity.RecordDetailActivity;
import com.dorrerel.superphone.dial.view.fragment.CallLogFragment;
import com.dorrerel.superphone.friends.blacklist.BlacklistManager;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class BlacklistAddTask extends AsyncTask<String, Integer, Boolean> {

	private MapCallback listener;

	public BlacklistAddTask(MapCallback listener) {
		this.listener = listener;
	}

	/**
	 * 参数1 userid 参数2 mobile
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// params must hold at least two values: index 0 is the user id and index 1 is the mobile
		// number.
		String userId = params[0];
		String mobile = params[1];
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		HttpConfig ht = serverApi.addBlacklist(userId);
		boolean suc = false;
		// The response is parsed only when ht.retry is true and ht.timeoutMs equals 200. In every
		// other case the task reports false.
		if (ht.retry && ht.timeoutMs == 200) {
			ServerDataParser parser = new ServerDataParser();
			suc = parser.parseStatusResult(ht.token);
			if(suc){
				BlacklistItem item = new BlacklistItem();
				item.userId = userId;
				item.mobile = mobile;
				// The time added is the current epoch time in milliseconds, stored as a String.
				item.addtime = System.currentTimeMillis() + "";
				BlacklistManager.addBlacklistItem(item);
			}
		}
		return suc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The map always holds "suc" with the task result. The code depends on the listener class:
		// 2 for CallLogFragment, 1 for RecordDetailActivity, and 4 for both detail activities. A
		// listener of any other class is not called.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("suc", result);
		if(listener instanceof CallLogFragment){
			listener.onData(2, map);
		}else if(listener instanceof RecordDetailActivity){
			listener.onData(1, map);
		}else if(listener instanceof FriendDetailActivity){
			listener.onData(4, map);
		}else if (listener instanceof DorrerelUserDetailActivity) {
			listener.onData(4, map);
		}
	}

}
