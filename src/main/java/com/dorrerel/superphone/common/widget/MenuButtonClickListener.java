/*
 * Click handler for MenuDialog's bottom buttons. The left button maps to bottomButtons index 0 and
 * the right to index 1. The item's code goes to the dialog's itemListener, then the dialog is
 * cancelled if dismissOnSelect is set.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.dial.entity.ActionItem;

class MenuButtonClickListener implements View.OnClickListener {
	final MenuDialog menu;

	MenuButtonClickListener(MenuDialog menuDialog) {
		menu = menuDialog;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.control_dialogsList_button_left:
			case R.id.control_dialogsList_button_right:
				try {
					ActionItem item = menu.bottomButtons.get(v.getId() == R.id.control_dialogsList_button_left ? 0 : 1);
	
					// 如果指定了回调，则回调
					if (menu.itemListener != null) {
						menu.itemListener.onSelect(item.code, menu, item,
								null);
					}
	
					// An item marked not visible keeps the dialog open. Any exception in this
					// block is ignored and falls through to the dismiss check.
					if (item != null && item.visible == false) {
						return;
					}
				}
				catch (Exception e) {
				}

				if (menu.dismissOnSelect) {
					menu.cancel();
				}

				break;
			default:
				break;
		}
	}
}
