/*
 * On each edit of the old-password field, an empty field collapses its clear icon to zero width
 * and margin. Otherwise the icon gets wrap-content width and a 10 dp left margin. The activity
 * then refreshes.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class UpdatePassClearBtnWatcher extends TextWatcherAdapter {

	final View_User_UpdatePass activity; 

	UpdatePassClearBtnWatcher(View_User_UpdatePass activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void afterTextChanged(Editable s) {
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) activity.clearOldPwdImageView
				.getLayoutParams();
		params.width = (s.length() > 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : 0);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so at density 2.0 the margin is 20 px.
		params.leftMargin = (s.length() > 0 ? (int) TypedValue.applyDimension(
				1, 10, activity.getResources().getDisplayMetrics()) : 0);
		activity.clearOldPwdImageView.setLayoutParams(params);
		activity.initContentView();
	}

}
