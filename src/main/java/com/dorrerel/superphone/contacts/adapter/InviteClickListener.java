/*
 * Handles a tap on a contact's V badge in ContactAdapter by reporting result code 12 to the
 * adapter's ResultCallback. The result is a map with the keys userid, nickname and phone. Nothing
 * is reported when no phone entry qualifies.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;

import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.HashMap;
import java.util.Map;

class InviteClickListener implements View.OnClickListener {

	final ContactAdapter adapter;
	final int position;

	InviteClickListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> retBundle = new HashMap<String, Object>();
		
		// The position was captured at bind time and is looked up in the adapter's current list.
		ContactInfo contact = adapter.contacts.get(position);
		
		ContactItemInfo contactItem = null;
		String phone = "";
		String nickName = contact.contactShowName;
		String userId = "";
		
		// Picks the first phone entry with a positive dorrerelFriendId. phoneList must be non-null.
		for(ContactItemInfo item : contact.phoneList) {
			if(item != null && item.dorrerelFriendId > 0) {
				contactItem = item;
				break;
			}
		}
		
		if(contactItem == null) return;
		
		phone = contactItem.content;
		// userid carries the id as its decimal string.
		userId = contactItem.dorrerelFriendId + "";
		
		retBundle.put("userid", userId);
		retBundle.put("nickname", nickName);
		retBundle.put("phone", phone);
		adapter.clickListener.onResult(12, retBundle);
	}
	
}
