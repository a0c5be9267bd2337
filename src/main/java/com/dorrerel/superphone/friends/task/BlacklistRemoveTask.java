/*
 * Removes a user from the blacklist on a background thread. It calls the server and drops the
 * local entry through BlacklistManager only when the parsed status is a success. The Boolean
 * outcome is then reported to the MapCallback under a code chosen by the callback's class.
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
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;
import com.dorrerel.superphone.more.view.BlockPersonListActivity;

import java.util.HashMap;
import java.util.Map;

public class BlacklistRemoveTask extends AsyncTask<String, Integer, Boolean> {

	private MapCallback listener;

	public BlacklistRemoveTask(MapCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only params[0], the user id, is read. It is used both for the server call and for the
		// local removal.
		String userId = params[0];
		ServerApi serverApi = new ServerApi(SuperphoneApplication.getAppContext());
		HttpConfig ht = serverApi.deleteBlacklist(userId);
		boolean suc = false;
		// The response is parsed only when ht.retry is true and ht.timeoutMs equals 200. Any other
		// response leaves the local blacklist as it was and yields false.
		if (ht.retry && ht.timeoutMs == 200) {
			ServerDataParser parser = new ServerDataParser();
			suc = parser.parseStatusResult(ht.token);
			if (suc) {
				BlacklistManager.removeBlacklistItem(userId);
			}
		}
		return suc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Codes differ by listener class: 3 for CallLogFragment and BlockPersonListActivity, 2 for
		// RecordDetailActivity, and 5 for both detail activities. Any other class receives
		// nothing.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("suc", result);
		if(listener instanceof CallLogFragment){
			listener.onData(3, map);
		}else if(listener instanceof RecordDetailActivity){
			listener.onData(2, map);
		}else if(listener instanceof FriendDetailActivity){
			listener.onData(5, map);
		} else if(listener instanceof BlockPersonListActivity){
			listener.onData(3, map);
		} else if (listener instanceof DorrerelUserDetailActivity) {
			listener.onData(5, map);
		}
	}

}
