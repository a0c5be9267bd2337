/*
 * Turns a tap on a contact row into callback code 7, with a map holding the owner's contactInfo
 * under "contactInfo" and its position under "order".
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class ContactItemClickListener implements View.OnClickListener{

	final ContactListItemView owner;
	ContactItemClickListener(ContactListItemView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("contactInfo", owner.contactInfo);
		param.put("order", owner.order);
		owner.callback.onResult(7, param);
	}

}
