/*
 * Applies the choice from the sex menu on the personal info screen: id 1 puts the male label into
 * sexText and id 2 puts the female label.
 */
package com.dorrerel.superphone.more.view;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class PersonalSexListener implements OnMenuItemSelectListener {
	PersonalInfoActivity activity;
	PersonalSexListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect(int id, MenuDialog dialog, Object node,
			Object cookie) {

		// infoChanged is set on every selection, even for an id other than 1 or 2 that leaves the
		// text unchanged.
		activity.infoChanged = true;
		if (id == 1) {
			activity.sexText.setText(activity.getString(R.string.personal_sex_man));
		} else if (id == 2) {
			activity.sexText.setText(activity.getString(R.string.personal_sex_woman));
		}

	}

}
