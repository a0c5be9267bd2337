/*
 * Confirms deleting the group shown in ContactPopActivity. On ok, if the group whose id came in
 * the activity's intent still exists, it removes that group, broadcasts the group-list refresh
 * action with type 1 and closes the activity. The contact observer is unregistered for the whole
 * step and registered again afterwards, whether or not the group existed.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;

import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;

class ContactPopDeleteListener implements DialogCallback {
	
	final ContactPopActivity activity;

	ContactPopDeleteListener(ContactPopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object data,
			Object tag) {
		if (pick.equals(DialogPick.ok)) {
			
			ContactObserverManager.unregisterObserver();
			// The groupId extra falls back to 0 when the intent lacks it; a group that no longer
			// exists leaves the activity open and sends nothing.
			if(ContactDataHelper.groupExists(activity.getIntent().getLongExtra("groupId", 0))){
				ContactCacheUtils.removeGroupId(activity.getIntent().getLongExtra("groupId", 0));
				Intent i = new Intent();
				i.setAction("com.dorrerel.refresh.grouplist.action");
				i.putExtra("type", 1);
				activity.sendBroadcast(i); 
				activity.finish();
			}	
			
			ContactObserverManager.registerObserver();
		}
	}

}
