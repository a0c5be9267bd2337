/*
 * Carries out the long-press menu that onItemLongClick builds for one search result, using the
 * friend and mapping captured when the menu opened; the action ids here match the ids that menu
 * assigns.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.app.Service;
import android.text.ClipboardManager;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

class ResultMenuListener implements OnMenuItemSelectListener {
    final T9SearchResultFragment fragment;

    final DorrerelFriend friend;
    final T9Mapping mapping;

	ResultMenuListener(T9SearchResultFragment fragment, DorrerelFriend friend, T9Mapping mapping) {
		this.fragment = fragment;

		this.friend = friend;
		this.mapping = mapping;
	}

	@Override
	public void onSelect(int action, MenuDialog dialog, Object tag, Object value) {
		switch (action) {
		case 1:
			// Action 1 is only offered when a friend with a positive userId was found, so friend
			// is non-null here.
			ShareCallHelper.executeCallAction(1, fragment.getActivity(), friend.userId + "", mapping.phone);
			break;
		case 2:
			// Action 2 passes an empty userId, so it dispatches the call by phone number alone.
			ShareCallHelper.executeCallAction(2, fragment.getActivity(), "", mapping.phone);
			break;
		case 3:
			// Skips the system dialer when the result has no phone.
			if (mapping.phone != null) {
				IntentLauncher.dialNumber(fragment.getActivity(), mapping.phone);
			}
			break;
		case 4:
			ClipboardManager cb = (ClipboardManager) fragment.getActivity().getSystemService(
					Service.CLIPBOARD_SERVICE);
			// Copies the phone without any confirmation toast.
			cb.setText(mapping.phone);
			break;
		default:
			break;
		}
	}
}
