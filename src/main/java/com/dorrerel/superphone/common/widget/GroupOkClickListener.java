/*
 * OK-button handler for GroupSelectDialog: it hands the dialog's current groups list to the
 * callback under the key groupList with code 100, then cancels the dialog.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;

import com.dorrerel.superphone.common.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

class GroupOkClickListener implements View.OnClickListener {
	final GroupSelectDialog dialog;
	final ResultCallback listener;

	GroupOkClickListener(GroupSelectDialog groupSelectDialog, ResultCallback listener) {
		dialog = groupSelectDialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("groupList", dialog.groups);
		listener.onResult(100, param);
		
		dialog.cancel();
	}
}
