/*
 * Dialog callback for the manual one-touch dial editor. On OK it checks the typed name and number;
 * if a check fails it shows a short notice and changes nothing. Otherwise it writes both values
 * into the OneTouchNumber held as the dialog's tag and posts that entry to the activity's handler
 * with what 0, so the handler binds it to its key. Other picks, and dialogs with no tag, are
 * ignored.
 */
package com.dorrerel.superphone.more.view;

import android.os.Message;
import android.widget.EditText;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

class OneTouchEditListener implements DialogCallback {

	OneTouchDialSettingActivity activity;
    EditText numberInput;
    EditText nameInput;
    OneTouchEditListener(OneTouchDialSettingActivity activity, EditText numberInput, EditText nameInput) {
    	this.activity = activity;
    	this.numberInput = numberInput;
    	this.nameInput = nameInput;
	}
	@Override
	public void onPick(DialogPick pick, CustomizeDialog dialog, Object node,
			Object cookie) {
		// The tag holds the entry being edited; without it there is nothing to update.
		if (null != dialog.getTag()) {
			OneTouchNumber number = (OneTouchNumber) dialog.getTag();
			if (pick.equals(DialogPick.ok)) {
				String num = numberInput.getText().toString();
				String name = nameInput.getText().toString();
				// Checks run in a fixed order: empty name, then empty number, then a number
				// shorter than 3 characters. The first failure shows its message and returns, so a
				// name with number "12" fails only the last check.
				if (StringUtils.isEmpty(name)) {
					activity.getLoadingDialog(false)
	                .setMessage(activity.getStringOrEmpty(R.string.public_more_quick_name_input_null))
	                .setFlagVisible(false)
	                .show(1);
					return;
				} else if(StringUtils.isEmpty(num)) {
					activity.getLoadingDialog(false)
	                .setMessage(activity.getStringOrEmpty(R.string.public_more_quick_input_null))
	                .setFlagVisible(false)
	                .show(1);
					return;
				} else {
					if (num.length() < 3) {
						activity.getLoadingDialog(false)
		                .setMessage(activity.getStringOrEmpty(R.string.public_more_quick_input_error))
		                .setFlagVisible(false)
		                .show(1);
						return;
					}
				}
				
				// The tag object is changed in place, so this same instance is what reaches the
				// handler.
				number.setNumber(num);
				number.setName(name);
				
				Message message = new Message();
				message.what = 0;
				message.obj = number;
				activity.handler.sendMessage(message);
			}
		}
	}
			
}
