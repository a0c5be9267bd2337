/*
 * List-row click handler for MenuDialog. It ignores items that are not clickable and clears an
 * item's new-tip flag through CustomzieHelp. It then reports the item's code to itemListener and
 * cancels the dialog if dismissOnSelect is set.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dorrerel.superphone.dial.entity.ActionItem;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuDialog menu;

	MenuItemClickListener(MenuDialog menuDialog) {
		menu = menuDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// 用户使用该功能，清除操作项上的「new」提示标签
		try {
			// arg2 is the clicked position, used as an index into the dialog's items.
			ActionItem item = menu.items.get(arg2);

			// 如果不可点击，忽略
			if (item.clickable == false) {
				return;
			}

			// 用户触发，设置菜单项状态为未提示
			if (item.tipType != CustomzieHelp.AppNewTipType.NONE && CustomzieHelp.hasNewTip(item.tipType)) {
				CustomzieHelp.setNewTip(item.tipType, false);
				item.tipType = CustomzieHelp.AppNewTipType.NONE;
			}

			// 如果指定了回调，则回调
			if (menu.itemListener != null) {
				menu.itemListener.onSelect(item.code, menu, item, null);
			}

			// A hidden item keeps the dialog open; an exception is printed and the dismiss check
			// still runs.
			if (item != null && item.visible == false) {
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (menu.dismissOnSelect) {
			menu.cancel();
		}
	}
}
