package com.dorrerel.superphone.dial.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

/**
 * Maps each menu box to an action code from 10 to 14 for the popup's callback. The extra
 * argument is always null.
 */
class MenuClickListener implements View.OnClickListener 
{
	final ContactMenuPopup menu;

	MenuClickListener(ContactMenuPopup menu) 
	{
		this.menu = menu;
	}
	
    @Override
    public void onClick(View v) 
    {
		if(v.getId()==R.id.addContactMenuOutterBox)
			menu.callback.onResult(10, null);
		else if (v.getId()==R.id.editContactMenuOutterBox)
			menu.callback.onResult(11, null);
		else if(v.getId()==R.id.delContactMenuOutterBox)
			menu.callback.onResult(12, null);
		else if(v.getId()==R.id.delFromBlacklistOutterMenuBox)
			menu.callback.onResult(13, null);
		else if(v.getId()==R.id.addToBlacklistOutterMenuBox)
			menu.callback.onResult(14, null);
		// The popup closes after any click, including clicks on views not matched above.
		menu.dismiss();
    }
}
