/*
 * On each password edit, an empty field collapses the clear icon to zero width and margin.
 * Otherwise the icon gets wrap-content width and a 10 dp left margin. The visibility check box has
 * 6 dp of right padding only while the field is empty, then the activity refreshes.
 */
package com.dorrerel.superphone.user.view;

import android.text.Editable;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class SetNewPwdLayoutWatcher extends TextWatcherAdapter {

	final SetNewPwdActivity activity;

	SetNewPwdLayoutWatcher(SetNewPwdActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void afterTextChanged(Editable s) {
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) activity.clearPasswordImage
				.getLayoutParams();// 需要转换的类型
		params.width = (s.length() > 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : 0);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP. At display density 2.0, 10 dp becomes 20 px; the
		// int cast truncates any fraction.
		params.leftMargin = (s.length() > 0 ? (int) TypedValue.applyDimension(
				1, 10, activity.getResources().getDisplayMetrics()) : 0);
		activity.clearPasswordImage.setLayoutParams(params);
		activity.visiblePasswordCheckBox // 重新设置右侧距离
				.setPadding(
						0,
						0,
						s.length() > 0 ? 0
								: (int) TypedValue.applyDimension(1, 6,
										activity.getResources()
												.getDisplayMetrics()), 0);
		activity.initContentView();
	}
}
