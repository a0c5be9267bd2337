/*
 * Handles the paste choice from the title's long-press menu. It reads the clipboard text and
 * broadcasts it, trimmed, to the dial panel's input action under the extra key "mPhoneNumber".
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class PastePickListener implements OnMenuItemSelectListener {
	final PasteLongClickListener lisener;
	PastePickListener(PasteLongClickListener listener){
		this.lisener= listener;
	}
	@Override
	public void onSelect(int menuIndex, MenuDialog dialog, Object arg1, Object arg2) {
		switch (menuIndex) {
		case 1:
			ClipboardManager cm = (ClipboardManager) lisener.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
			CharSequence text = cm.getText();
			// 剪贴板为空时不处理
			if (text == null) {
				break;
			}
			// Clipboard text made only of whitespace trims to an empty string and is still
			// broadcast; only a null clip is skipped.
			String phone = text.toString().trim();
			Intent i = new Intent();
			i.setAction("com.dorrerel.dial.panelinput.action");
			i.putExtra("mPhoneNumber", phone);
			lisener.fragment.getActivity().sendBroadcast(i);
			break;
		}
	}
}
