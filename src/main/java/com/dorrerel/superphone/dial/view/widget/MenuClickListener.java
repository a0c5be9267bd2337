package com.dorrerel.superphone.dial.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

/**
 * Maps each menu box to an action code from 10 to 14 for the popup's action listener. The extra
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
			menu.actionListener.onAction(10, null);
		else if (v.getId()==R.id.editContactMenuOutterBox)
			menu.actionListener.onAction(11, null);
		else if(v.getId()==R.id.delContactMenuOutterBox)
			menu.actionListener.onAction(12, null);
		else if(v.getId()==R.id.delFromBlacklistOutterMenuBox)
			menu.actionListener.onAction(13, null);
		else if(v.getId()==R.id.addToBlacklistOutterMenuBox)
			menu.actionListener.onAction(14, null);
		// The popup closes after any click, including clicks on views not matched above.
		menu.dismiss();
    }
}
