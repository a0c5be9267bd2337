/*
 * Removes a group picked in ManageGroupListActivity when the user confirms. The group arrives in a
 * map under the key sysGroupInfo. If it still exists, it is taken out of the activity's list and
 * removed through the cache utilities, then the adapter refreshes. The contact observer is
 * unregistered for the whole step.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.SyncState;

import java.util.Map;

class ManageGroupRemoveListener implements DialogCallback {
	
	final ManageGroupListActivity activity;
	final Map sysGroupInfoMap;

	ManageGroupRemoveListener(ManageGroupListActivity activity, Map sysGroupInfoMap) {
		this.activity = activity;
		this.sysGroupInfoMap = sysGroupInfoMap;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object data,
			Object tag) {
		if (pick.equals(DialogPick.ok)) {
			ContactObserverManager.unregisterObserver();
			if(ContactDataHelper.groupExists(((SyncState)sysGroupInfoMap.get("sysGroupInfo")).groupId)){
				// List.remove(Object) matches by equals, so the map's SyncState must equal an
				// element of groups for its row to disappear.
				activity.groups.remove((SyncState)sysGroupInfoMap.get("sysGroupInfo"));
				ContactCacheUtils.removeGroupId(((SyncState)(sysGroupInfoMap.get("sysGroupInfo"))).groupId);
				activity.adapter.notifyDataSetChanged();
			}
			
			ContactObserverManager.registerObserver();
		}
	}

}
