package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Tap on the icon. It sends code 12 for the first phone entry whose dorrerelFriendId is positive,
 * with the id as a decimal string, so 42 becomes "42". Null entries are skipped, and nothing is
 * sent when no entry qualifies.
 */
class ContactPhoneClickListener implements View.OnClickListener{

	final ContactListItemView owner;
	ContactPhoneClickListener(ContactListItemView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// open a chat with the first phone entry linked to a friend account
		for(ContactItemInfo cii:owner.contactInfo.phoneList){
			if(cii!=null && cii.dorrerelFriendId > 0){
				String hisUserId = cii.dorrerelFriendId+"";
				String hisNickname = owner.contactInfo.contactShowName;
				String hisPhoneNum = cii.content;
				
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("userid", hisUserId);
				param.put("nickname", hisNickname);
				param.put("phone", hisPhoneNum);
				owner.callback.onResult(12, param);
				break;
			}
		}
	}

}
