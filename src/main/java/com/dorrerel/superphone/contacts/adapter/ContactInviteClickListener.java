/*
 * Handles a tap on a contact row's badge by reporting the contact's first linked friend through
 * the adapter's callback.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;

import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.HashMap;
import java.util.Map;

class ContactInviteClickListener implements View.OnClickListener {
    final ContactListAdapter2 adapter;
    final int position;

    ContactInviteClickListener(ContactListAdapter2 listAdapter, int index) {
        adapter = listAdapter;
        position = index;
    }

	@Override
	public void onClick(View v) {
    	// The map is filled only when a matching phone entry is found; otherwise nothing is
    	// reported.
    	Map data = new HashMap();    	
    	ContactInfo ci = adapter.contactList.get(position);
    	    	
    	for (ContactItemInfo cpi : ci.phoneList) {
    		if (cpi == null) {
    			continue;
    		}
    		
    		// The first non-null phone entry with a positive dorrerelFriendId wins, and the break
    		// skips the entries after it. For example, id 42 is sent as userid "42" with the
    		// contact's display name and that entry's content, under result code 12.
    		if (cpi.dorrerelFriendId > 0) {
    			String userId = "" + cpi.dorrerelFriendId;
    			String nickname = ci.contactShowName;
    			String phone = cpi.content;
    			
    			data.put("userid", userId);
    			data.put("nickname", nickname);
    			data.put("phone", phone);
    			adapter.eventReporter.onResult(12, data);
    			
    			break;
    		}
    	}
	}
}
