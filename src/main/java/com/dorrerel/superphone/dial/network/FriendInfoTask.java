/*
 * Fetches friend information through ServerApi.getCost in the background and hands it to the
 * callback with code 4. On success the map carries friendno and friend from the response.
 * Otherwise the callback receives a null map.
 */
package com.dorrerel.superphone.dial.network;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoTask extends AsyncTask<Void, Void, Boolean> {

	private MapCallback mCallback;
	private String mFriendNo;
	private String mFriendName;

	public FriendInfoTask(MapCallback callback) {
		mCallback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpConfig config = ServerApi.getCost();
		// The token string is parsed as the JSON response only when the config's retry flag is set
		// and timeoutMs equals 200.
		if (config.retry && config.timeoutMs == 200) {
			String res = config.token;
			try {
				JSONObject json = new JSONObject(res);
				// A missing errno counts as 0 and is accepted. optString fills absent fields with
				// an empty string.
				if (json != null && json.optInt("errno", 0) == 0) {
				    mFriendNo = json.optString("friendno");
				    mFriendName = json.optString("friend");
				    return true;
				}
			} catch (JSONException e) {
				AppLogs.logDefault(e.toString());
			}
		}
		
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		Map<String, Object > map=null;
		if(result){
			map=new HashMap<String, Object>();
			map.put("friendno", mFriendNo);
			map.put("friend", mFriendName);
		}
		mCallback.onData(4, map);
		super.onPostExecute(result);
	}
}
