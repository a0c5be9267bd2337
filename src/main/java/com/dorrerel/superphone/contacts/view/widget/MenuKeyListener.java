/*
 * Consumes the menu key on the content view: every non-up event broadcasts list type 11, while the
 * up event and all other keys are passed on.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.KeyEvent;
import android.view.View;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

class MenuKeyListener implements View.OnKeyListener {
	
	final BottomMenuPopup popup;
	
	MenuKeyListener(BottomMenuPopup popup){
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getKeyCode()!=KeyEvent.KEYCODE_MENU){
			return false;
		}else{
			if(event.getAction()==KeyEvent.ACTION_UP){
				return false;
			}else{
				BroadcastSender.sendContactListType(11);
			}
		}
		return true;
	}

}
