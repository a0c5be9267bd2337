/*
 * Confirmation callback for the clear-call-logs dialog that DialTopFragment2 opens from its popup
 * menu. On ok it empties the shared in-memory call records and the logged-in user's stored
 * records, then refreshes the log list if that is the child being shown.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.database.sqlite.SQLiteDatabase;

import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.dial.database.CallRecordDao;

class ClearInputPickListener implements DialogCallback {
	final DialTopFragment2 fragment;

	ClearInputPickListener(DialTopFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog,
			Object tag, Object extra) {
		// Cancel or any other pick does nothing.
		if (pick.equals(DialogPick.ok)) {
			if (AppState.callRecords != null) {
				AppState.callRecords.clear();
			}
			String thisUser = new PrefsStore(
					SuperphoneApplication.getAppContext())
					.getString("username");
			// Without a stored username only the in-memory list is cleared.
			if (!StringUtils.isEmpty(thisUser)) {
				SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(
						thisUser);
				new CallRecordDao(db, fragment.getActivity()).deleteAll();
			}
			// If the T9 search results are showing instead, nothing is reloaded here.
			if (fragment.currentFragment != null&&fragment.currentFragment instanceof CallLogFragment) {
				((CallLogFragment)fragment.currentFragment).loadCallLogs(false);
			}
		}
	}

}
