/*
 * Handles the button choice on a push-driven popup dialog. Only the ok pick with a non-empty
 * stored link passes that link to LinkClickSpan.handleUrl; every other pick, or an empty link,
 * does nothing.
 */
package com.dorrerel.superphone.common.push;

import com.dorrerel.superphone.common.util.LinkClickSpan;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.DialogCallback;

class PopupActionHandler implements DialogCallback {

	/** 跳转链接 */
	final String href;
	final PushMessageReceiver owner;

	PopupActionHandler(PushMessageReceiver receiver, String url) {
		href = url;
		owner = receiver;
	}

	@Override
	public void onPick(CustomzieHelp.DialogPick pickAction, CustomizeDialog dialog, Object o,
			Object o2) {
		if (pickAction.equals(CustomzieHelp.DialogPick.ok)) {
			if (!StringUtils.isEmpty(href)) {
				LinkClickSpan.handleUrl(href);
			}
		}

	}

}
