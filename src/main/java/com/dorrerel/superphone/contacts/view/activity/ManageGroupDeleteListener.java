/*
 * On ok, removes the given group if it still exists and broadcasts the group-list refresh action
 * with type 1. It does not edit the activity's list or adapter itself. The contact observer is
 * unregistered before the check and registered again afterwards, whether or not the group existed.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;

import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.SyncState;

class ManageGroupDeleteListener implements DialogCallback {
	final ManageGroupListActivity activity;
	final SyncState group;

	ManageGroupDeleteListener(ManageGroupListActivity activity, SyncState group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object data,
			Object tag) {
		if (pick.equals(DialogPick.ok)) {
			ContactObserverManager.unregisterObserver();
			// A group that no longer exists causes neither a removal nor a broadcast.
			if(ContactDataHelper.groupExists(group.groupId)){
				ContactCacheUtils.removeGroupId(group.groupId);
				Intent i = new Intent();
				i.setAction("com.dorrerel.refresh.grouplist.action");
				i.putExtra("type", 1);
				activity.sendBroadcast(i);
			}	
			
			ContactObserverManager.registerObserver();
		}
	}

}
