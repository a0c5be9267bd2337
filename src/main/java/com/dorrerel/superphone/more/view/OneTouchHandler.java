/*
 * Handler on the one-touch dial settings screen that applies entries posted by the edit dialog and
 * menu listeners. It passes the entry's key to the adapter's assignQuickCall with mode 1 to bind
 * the entry or mode 2 to clear the slot. When the adapter returns an entry, that entry is saved
 * through the activity's quick call manager.
 */
package com.dorrerel.superphone.more.view;

import android.os.Handler;
import android.os.Message;

import com.dorrerel.superphone.more.entity.OneTouchNumber;

class OneTouchHandler extends Handler {

	OneTouchDialSettingActivity activity;
	OneTouchHandler(OneTouchDialSettingActivity activity) {
		super();
		this.activity = activity;
	}
	
	// what 0 binds the given number to its key, what 1 clears the key
	@Override
	public void handleMessage(Message msg) {
			// Messages with no entry are dropped, and so is any what value other than 0 or 1.
			if (msg.obj != null) {
				OneTouchNumber entity = (OneTouchNumber) msg.obj;
				switch (msg.what) {
	                case 0:
	                	if (activity.adapter != null) {
	                		// Nothing is saved when the adapter is not set yet or when
	                		// assignQuickCall returns null.
	                		OneTouchNumber number = activity.adapter.assignQuickCall(entity.getKey(), entity, 1);	
	                		if (number != null) {
	                			activity.quickCallManager.updateOneTouchNumber(number);
	                		}
	                	}
	                    break;
	                case 1:
	                	if (activity.adapter != null) {
	                		// Clearing uses only the key from the posted entry and hands the
	                		// adapter a null entry.
	                		OneTouchNumber number = activity.adapter.assignQuickCall(entity.getKey(), null, 2);
	                		if (number != null) {
	                			activity.quickCallManager.updateOneTouchNumber(number);
	                		}
	                	}
	                	break;
                        
				}
			}
	}

}
