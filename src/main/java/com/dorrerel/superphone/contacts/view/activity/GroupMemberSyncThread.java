/*
 * Background thread that makes the activity's group match a chosen set of contact keys. It walks a
 * copy of the cached contacts and skips those of type 2. Each remaining contact is added to the
 * group when its key is in contactKeys and removed from the group otherwise. The contact observer
 * is unregistered for the whole loop and registered again at the end.
 */
package com.dorrerel.superphone.contacts.view.activity;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.List;

class GroupMemberSyncThread extends Thread {
	
	final ManageGroupListActivity activity;
	final List contactKeys;

	GroupMemberSyncThread(ManageGroupListActivity activity, List contactKeys) {
		this.activity = activity;
		this.contactKeys = contactKeys;
	}

	@Override
	public void run() {
		ContactObserverManager.unregisterObserver();
		for(ContactInfo contact : AppState.getContactsCopy()){
			
			//跳过类型为2的联系人
			if(contact.contactType != 2){
				if(!contactKeys.contains(contact.getContactKey())){
					ContactDataHelper.removeContactFromGroup(activity.groupId, contact.contactId);				
				}else{
					ContactDataHelper.addContactToGroup(activity.groupId, contact.contactId, null);
				}
			}			
		}
		ContactObserverManager.registerObserver();
	}
	
}
