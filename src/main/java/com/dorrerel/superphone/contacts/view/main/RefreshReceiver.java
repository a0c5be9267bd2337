/*
 * Forwards broadcasts to its ContactsFragment owner and picks the update by action and by the
 * integer "type" extra; that extra defaults to 0, which matches no branch. The member-activity
 * check is a separate if after the chain, so it runs whatever the earlier branches did.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;

class RefreshReceiver extends BroadcastReceiver {
	final ContactsFragment owner;
	
	RefreshReceiver(ContactsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();
		if ("com.dorrerel.mainactivity.action".equals(action)) {
			int type = intent.getIntExtra("type", 0);
			if (3 == type) {
				owner.refreshFriendRedDots();
			}
		} else if("com.dorrerel.chat.contact_secretary_sign_refresh".equals(action)) {
			if(null != owner.contactsHeaderView){
				owner.contactsHeaderView.updateSecretarySign();
			}
		} else if ("com.dorrerel.contact.list.action".equals(action)) {
			int type = intent.getIntExtra("type", 0);
			// Type 1 reloads the headers, the birthdays and the list from a copy of the AppState
			// contacts. At zero contacts it shows the empty state; otherwise it puts the count in
			// the search hint and reruns a search that is in progress.
			if (type == 1) {
				owner.loadContactHeaders();
				owner.loadBirthdayInfo();
				owner.updateContactList(AppState.getContactsCopy());
				if(AppState.getContactCount() == 0) {
					owner.setEmptyState(true);
			    }else {
			    	owner.setEmptyState(false);
			    	owner.searchEditText.setHint(owner.getString(R.string.format_contact_number_text, AppState.getContactCount()));
					if (owner.searchEditText.getText().length() > 0) {
						owner.updateSearchState();
					}
			    }
			} else if( type == 3){
				owner.loadContactHeaders();
			} else if(type == 11){
				owner.toggleBottomMenu();
			} else if(type == 12){
				owner.backupContactsTip.setVisibility(View.GONE);
			}
		}
		if("com.dorrerel.superphone.intent.action.MEMBER_ACTIVITY_UPDATED".equals(action)) {
			owner.loadTopAd();
		}
	}
}
