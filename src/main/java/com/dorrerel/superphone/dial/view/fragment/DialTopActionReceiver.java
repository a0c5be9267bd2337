/*
 * Broadcast receiver that DialTopFragment2 registers to route dial-screen broadcasts to itself and
 * its current child. It handles list actions chosen by an integer type, call-log updates, and a
 * phone number pushed into the dial input. It reads and writes the fragment's package-visible
 * fields directly. The fragment registers it in onActivityCreated, after onCreateView has set
 * those fields.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;

class DialTopActionReceiver extends BroadcastReceiver {
	final DialTopFragment2 fragment;

	DialTopActionReceiver(DialTopFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// One try around every branch logs a failure in any handler instead of letting it escape
		// onReceive.
		try {
		String action = intent.getAction();
		if ("com.dorrerel.dial.list.action".equals(action)) {
			// A missing type extra yields 0, which matches no case and does nothing.
			int type = intent.getIntExtra("type", 0);
			switch(type){
			case 1:
				if (fragment.currentFragment != null
						&& fragment.currentFragment instanceof CallLogFragment) {
					((CallLogFragment) fragment.currentFragment)
							.loadCallLogs(true);
				}
				break;
			// Type 10 reloads the dial panel's background.
			case 10:
				fragment.dialPanel.loadBackground();
				break;
			case 14:
				if (fragment.currentFragment != null
						&& fragment.currentFragment instanceof T9SearchResultFragment) {
					((T9SearchResultFragment) fragment.currentFragment)
							.applyFilter();
				}
				break;
			case 18:
				if (fragment.currentFragment != null
						&& fragment.currentFragment instanceof CallLogFragment) {
					// The record to delete arrives as a serialized extra under oldcallInfo.
					PtopCallRecordsInfo oldInfo = (PtopCallRecordsInfo) intent
							.getSerializableExtra("oldcallInfo");
					((CallLogFragment) fragment.currentFragment)
							.deleteCallRecord(oldInfo);
				}
				break;
			case 25:
				// Type 25 toggles the bottom popup and its shadow together. A showing popup is
				// dismissed; otherwise it is anchored at the bottom of the dial root view.
				if (fragment.dialPopup != null && fragment.dialPopup.isShowing()) {
					fragment.dialPopup.dismiss();
					fragment.bottomMenuShadow.setVisibility(View.GONE);
				} else {
					fragment.dialPopup.showAtLocation((View) fragment
							.getView().findViewById(R.id.dial_root),
							Gravity.BOTTOM, 0, 0);
					fragment.bottomMenuShadow.setVisibility(View.VISIBLE);
				}
				break;
			}
		} else if ("com.dorrerel.superphone.intent.action.CALL_LOGS_UPDATE".equals(action)) {
			if (fragment.currentFragment != null
					&& fragment.currentFragment instanceof CallLogFragment) {
				((CallLogFragment) fragment.currentFragment).loadCallLogs(true);
			}
		} else if ("com.dorrerel.dial.panelinput.action".equals(action)) {
			String clipnum = intent.getStringExtra("mPhoneNumber");
			if (clipnum != null) {
				// Strips every non-digit, e.g. "+1 (555) 010" becomes "1555010". If nothing
				// remains, the input is left as it was.
				String cs = clipnum.replaceAll("[^0-9]", "");
				if (!StringUtils.isEmpty(cs)) {
					// The pushed number replaces the whole input rather than being appended.
					fragment.inputBuffer.delete(0, fragment.inputBuffer.length());
					fragment.inputBuffer.append(cs);
					if (fragment.currentFragment != null
							&& fragment.currentFragment instanceof T9SearchResultFragment) {
						((T9SearchResultFragment) fragment.currentFragment)
								.setInputNumber(fragment.inputBuffer.toString());
					} else {
						// switchFragment passes the buffer to the new search fragment itself.
						fragment.switchFragment(T9SearchResultFragment.class);
					}
				}
			}
		}
		} catch (Exception e) {
			// Any failure in the branches above is logged and then ignored.
			AppLogs.logStackTrace(e);
		}
	}

}
