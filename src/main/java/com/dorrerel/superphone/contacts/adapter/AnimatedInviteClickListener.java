/*
 * Handles a tap on a contact's V badge in AnimatedContactAdapter by reporting result code 12 to
 * the adapter's ResultCallback. The result is a map with the keys userid, nickname and phone. The
 * contact is looked up by the captured position in the adapter's current list at the moment of the
 * tap.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;

import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.HashMap;
import java.util.Map;

class AnimatedInviteClickListener implements View.OnClickListener {

	final AnimatedContactAdapter adapter;
	final int position;

	AnimatedInviteClickListener(AnimatedContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> retBundle = new HashMap<String, Object>();
		
		ContactInfo contact = adapter.contacts.get(position);
		
		ContactItemInfo contactItem = null;
		String phone = "";
		String nickName = contact.contactShowName;
		String userId = "";
		
		// Takes the first entry with a positive dorrerelFriendId. If there is none, nothing is
		// reported.
		for(ContactItemInfo item : contact.phoneList) {
			if(item != null && item.dorrerelFriendId > 0) {
				contactItem = item;
				break;
			}
		}
		
		if(contactItem == null) return;
		
		phone = contactItem.content;
		// The id is sent as its decimal string, so 1024 becomes "1024".
		userId = contactItem.dorrerelFriendId + "";
		
		retBundle.put("userid", userId);
		retBundle.put("nickname", nickName);
		retBundle.put("phone", phone);
		adapter.clickListener.onResult(12, retBundle);
	}
}
