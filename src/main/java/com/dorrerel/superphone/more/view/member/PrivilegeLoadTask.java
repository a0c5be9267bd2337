/*
 * Handles a privilege-list reply. When errno is 0 and "data" is a non-empty string that parses to
 * a list, the raw string is cached in preferences and the list replaces the adapter's items. Any
 * other reply leaves the current list as it is.
 */
package com.dorrerel.superphone.more.view.member;

import android.text.TextUtils;

import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.PrivilegeParser;
import com.dorrerel.superphone.more.view.member.entity.Privilege;

import java.util.List;

import org.json.JSONObject;

class PrivilegeLoadTask extends AsyncTaskBase<Void, JSONObject> {
	
	final OpenMemberActivity activity;
	
	PrivilegeLoadTask(OpenMemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {

		if (result != null && result.optInt("errno", -1) == 0) {
			String data = result.optString("data");
			
			if (TextUtils.isEmpty(data)) {
				return;
			}

			List<Privilege> list = new PrivilegeParser().parsePrivileges(data);
			
			if (list != null) {
				PrefsStore perfStore = new PrefsStore(activity);
				// Saved only after parsing succeeded, so this cache never holds data that failed
				// to parse.
				perfStore.putString2("vip_privilege_cache", data);
				activity.adapter.setItems(list);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
