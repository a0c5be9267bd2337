/*
 * Routes taps on the contact header's three links to the owner's callback as codes 5, 11 and 6,
 * with no payload. Taps on any other view are ignored, and a city-link tap also writes a warning
 * log.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.AppLogs;

class ContactHeaderClickListener implements View.OnClickListener{

	final ContactHeaderView owner;
	ContactHeaderClickListener(ContactHeaderView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.my_wihua_friendlink) {
			owner.callback.onResult(5, null);
		}else if(view.getId() == R.id.secretary_link){
			owner.callback.onResult(11, null);
		}else if(view.getId() == R.id.city_link){
			AppLogs.logWarning("linqiu", "click city_link");
			owner.callback.onResult(6, null);
		}
	}

}
