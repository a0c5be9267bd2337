/*
 * Hides the soft keyboard for the fragment's number field once its list starts moving, by touch
 * drag or by fling; the idle state and every scroll-position callback are ignored.
 */
package com.dorrerel.superphone.more.view.member;

import android.widget.AbsListView;

import com.dorrerel.superphone.common.util.InputMethodUtil;

class KeyboardHideScrollListener implements AbsListView.OnScrollListener {
	
	final SelectRecharedVTypeFragment fragment;
	
	KeyboardHideScrollListener(SelectRecharedVTypeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触屏滚动，摸着滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// getActivity() is read when the scroll happens, so the fragment must still be
			// attached to its activity.
			InputMethodUtil.hideKeyboard(fragment.getActivity(),
					fragment.numberEditText);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
