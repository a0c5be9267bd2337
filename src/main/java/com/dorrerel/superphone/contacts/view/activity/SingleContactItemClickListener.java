/*
 * Returns the tapped contact to the caller with RESULT_OK and closes the picker; the result
 * carries the contact key under "key" and its singleSelectNumber.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

class SingleContactItemClickListener implements AdapterView.OnItemClickListener {
	private final SelectSingleContactActivity activity;

	SingleContactItemClickListener(SelectSingleContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes activity.contacts, and its entries are cast to ContactInfo.
		Intent intent = new Intent();
		intent.putExtra("key", ((ContactInfo) activity.contacts.get(position)).getContactKey());
		intent.putExtra("singleSelectNumber",
				((ContactInfo) activity.contacts.get(position)).singleSelectNumber);
		activity.setResult(Activity.RESULT_OK, intent);
		// When the picker was started with a non-empty requestFrom extra, it also opens the edit
		// screen for that contact, passing the addToPhoneNumber extra. The result is set before
		// this branch, so the caller gets it either way.
		if (!StringUtils.isEmpty(activity.getIntent().getStringExtra(
				"requestFrom"))) {
			IntentLauncher.openEditContact(activity,
					((ContactInfo) activity.contacts.get(position)).getContactKey(),
					activity.getIntent().getStringExtra("addToPhoneNumber"));
		}
		activity.finish();
	}

}
