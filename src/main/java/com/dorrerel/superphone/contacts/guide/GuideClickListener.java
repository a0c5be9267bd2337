/*
 * A tap on the guide's item icon dismisses the guide, sets the stored flags friendRed_new and
 * friendBirthday_new to false, and opens the friends screen from the guide's activity.
 */
package com.dorrerel.superphone.contacts.guide;

import android.view.View;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;

class GuideClickListener implements View.OnClickListener {
	final ContactGuide guide;

	GuideClickListener(ContactGuide contactGuide) {
		guide = contactGuide;
	}

	@Override
	public void onClick(View view) {
		guide.dismiss();
    	PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
    	store.putBoolean2("friendRed_new", false);
    	store.putBoolean2("friendBirthday_new", false);  
    	
        IntentLauncher.openFriends(guide.activity, false);
	}
}
