/*
 * Reports a tap on the delete icon as callback code 1, with the bound item's key under "key".
 * bindItem must have run first, because itemInfo is read without a null check.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import com.dorrerel.superphone.R;

import java.util.HashMap;
import java.util.Map;

class EditItemDeleteListener implements View.OnClickListener{

	final ContactEditItemView owner;
	EditItemDeleteListener(ContactEditItemView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.control_edit_delete) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("key", owner.itemInfo.key);
			owner.callback.onResult(1, param);
		}
    
	}

}
