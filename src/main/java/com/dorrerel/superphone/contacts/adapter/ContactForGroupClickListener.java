/*
 * Toggles membership for one row of ContactForGroupAdapter. The tapped area's tag is its CheckBox,
 * and that box's tag is the contact key. A checked box drops the key, while an unchecked one adds
 * it unless it is present. Either change sends code 1 to callback before the box flips.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

	class ContactForGroupClickListener implements View.OnClickListener{

		final ContactForGroupAdapter adapter;
		
		ContactForGroupClickListener(ContactForGroupAdapter adapter){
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
