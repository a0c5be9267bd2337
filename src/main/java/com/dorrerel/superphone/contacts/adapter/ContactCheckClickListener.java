/*
 * Toggles one row's selection in ContactListAdapter. The tapped area's tag is its CheckBox, and
 * that box's tag is the selection key. A checked box removes the key, while an unchecked one adds
 * it unless it is already present. Either change sends code 1 to callback, and then the box flips.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

	class ContactCheckClickListener implements View.OnClickListener{

		final ContactListAdapter adapter;
		
		ContactCheckClickListener(ContactListAdapter adapter){
			this.adapter = adapter;
		}
		
		@Override
		public void onClick(View v) {
			LinearLayout inner = (LinearLayout)v;
			CheckBox cb = (CheckBox)inner.getTag();
			String tag = (String)cb.getTag();
			if(cb.isChecked()) {
				adapter.selectedKeys.remove(tag);
				adapter.callback.onResult(1,null);
				cb.setChecked(false);
			} else {
				if(!adapter.selectedKeys.contains(tag)) {
					adapter.selectedKeys.add(tag);
					adapter.callback.onResult(1,null);
				}
				cb.setChecked(true);
			}
		}
		
	}
