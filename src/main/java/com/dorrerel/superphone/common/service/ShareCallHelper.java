/*
 * Turns a contact or number into a call action. dispatchCall picks an action code from whether a
 * callId exists; showCallOptionsDialog offers codes 1 to 3 in a menu that routes back through
 * CallOptionListener; executeCallAction maps each code to a DialUtil mode, an SMS invite or the
 * dialer. shareEntities is a static cache that executeCallAction fills whenever it is empty.
 * showCallFailDialog maps failure codes to a system-alert dialog whose confirm button is handled
 * by CallFailDialogCallback.
 */
package com.dorrerel.superphone.common.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.ResourceUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareCallHelper {

	/**
	 * Filled by ShareUtils.fillShareEntities. executeCallAction refills it only while it is empty,
	 * so once loaded it keeps its entries.
	 */
	public static List<ShareEntity> shareEntities = new ArrayList<ShareEntity>();

	public static void dispatchCall(Context mActivity, String callId,
			String remote, String remoteName) {
		// fixed call type; only the first case is reached
		int type = 0;

		switch (type) {
		case 0:
			// An empty or null callId gives action 2, a DialUtil dial in mode 2. A present one
			// gives action 5, mode 5.
			if (TextUtils.isEmpty(callId)) {
				executeCallAction(2, mActivity, callId,
						remote);
			} else {
				executeCallAction(5, mActivity, callId,
						remote);
			}
			break;
		case 1:
			showCallOptionsDialog(mActivity, callId, remote, remoteName);
			break;
		case 2:
			executeCallAction(1, mActivity, callId,
					remote);
			break;
		case 3:
			executeCallAction(2, mActivity, callId,
					remote);
			break;
		case 4:
			executeCallAction(3, mActivity, callId,
					remote);
			break;
		default:
			break;
		}
	}

	/**
	 * The first item has id 1 in both branches, so executeCallAction case 1 checks callId again: a
	 * present callId dials, and an empty one sends the SMS invite.
	 */
	public static void showCallOptionsDialog(Context context,
			String callId, String remoteNumber, String name) {
		ArrayList<ActionItem> menuItems = new ArrayList<ActionItem>();

		if (!TextUtils.isEmpty(callId)) {
			ActionItem item1 = new ActionItem(1,
					context.getString(R.string.p2p_call));
			menuItems.add(item1);
		} else {
			ActionItem item1 = new ActionItem(1,
					"邀请好友打免费电话");
			menuItems.add(item1);
		}

		ActionItem item2 = new ActionItem(2,
				context.getString(R.string.direct_call));
		menuItems.add(item2);

		ActionItem item3 = new ActionItem(3,
				context.getString(R.string.sys_call));
		menuItems.add(item3);

		MenuDialog dialog = new MenuDialog(context);
		dialog.setItems(menuItems, true);
		String title;
		// The title falls back from name, to number, to the unknown-number string. For example, a
		// null name with number 123 gives the title 123.
		if (TextUtils.isEmpty(name)) {
			if (TextUtils.isEmpty(remoteNumber)) {
				title = context.getString(R.string.unknown_number);
			} else {
				title = remoteNumber;
			}
		} else {
			title = name;
		}
		dialog.setTitle(title);
		dialog.setItemListener(new CallOptionListener(context, callId,
				remoteNumber));
		dialog.show();
	}

	public static void loadShareEntities() {
		ShareUtils.fillShareEntities(shareEntities);
	}

	public static void executeCallAction(int type, Context mActivity,
			String callId, String remoteNumber) {
		// Checked on every call, so the first action after startup loads the share entries. If the
		// list is still empty afterwards, case 1 falls back to its default text.
		if (shareEntities.size() == 0) {
			loadShareEntities();
		}

		// Codes 2, 3, 5 and 6, and code 1 with a callId, all go to DialUtil.dial with 1 and the
		// same code as the last argument. Code 4 opens the dialer and records an analytics event.
		// Unknown codes do nothing.
		switch (type) {
		case 3: // 系统拨号
			DialUtil.dial(mActivity, callId, remoteNumber, 1, 3);
			break;
		case 1: // 免费打
			//callId不为null说明是微话好友进行免费电话免费电话邀请短信分享
			if(TextUtils.isEmpty(callId)){
				ShareEntity shareEntity = null;
				// Index 3 is the invite entry; with fewer than four entries the default text is
				// used.
				if (shareEntities.size() > 3) {
					shareEntity = shareEntities.get(3);
				}
				String shareText = shareEntity != null ? shareEntity
						.getBody() + shareEntity.getUrl() :
							ResourceUtils.getStringSafe(R.string.weigxin_dev_text);
				// Opens an SMS to the remote number prefilled with the invite text instead of
				// placing a call.
				IntentLauncher.sendSmsWithText(mActivity, remoteNumber,
						shareText);
			}else{
				DialUtil.dial(mActivity, callId, remoteNumber, 1, 1);
			}
			break;
		case 4: // 拨号键盘
			IntentLauncher.dialNumber(mActivity, remoteNumber);
			// 统计呼叫
			MobclickAgent.onEvent(mActivity, "Dail_LongPress_Call_Up1");
			break;
		case 6:
			DialUtil.dial(mActivity, callId, remoteNumber, 1, 6);
			break;
		case 2: // 直拨电话
			DialUtil.dial(mActivity, callId, remoteNumber, 1, 2);
			break;
		case 5: // 好友免费
			DialUtil.dial(mActivity, callId, remoteNumber, 1, 5);
			break;
		default:
			break;
		}
	}

	/**
	 * Picks a message by call type. Types 2, 3 and 5 recognize codes 617, 610, 618 and 619; all
	 * other types recognize 701 and 702. Any other code leaves the message empty and no dialog
	 * appears. For example, type 2 with code 701 shows nothing, while type 1 with code 702 shows
	 * the direct-call failure text.
	 */
	public static void showCallFailDialog(int icallType, int errno) {
		String message = "";

		Context context = SuperphoneApplication.getAppContext();
		if (icallType == 2 || icallType == 3 || icallType == 5) {
			switch (errno) {
			case 617:
				message = context
						.getString(R.string.direct_back_call_fail_no_vip_tip_text);
				break;
			case 610:
				// The message comes from the static AppState.searchText. If that is null or empty,
				// the dialog is skipped.
				message = AppState.searchText;
				break;
			case 618:
			case 619:
				message = context.getString(R.string.direct_back_call_fail_tip_text);
				break;
			}
		} else {
			switch (errno) {
			case 701:
				message = context.getString(R.string.p2p_call_fail_tip_text);
				break;
			case 702:
				message = context.getString(R.string.direct_back_call_fail_tip_text);
				break;
			}
		}

		if (!TextUtils.isEmpty(message)) {
			CustomizeDialog dialog = new CustomizeDialog(context);
			dialog.setTitle(R.string.diao_title_string);
			dialog.setMessage(message);
			dialog.setFlagVisible(false);
			// Not cancelable, so the dialog stays until the user presses one of its buttons.
			dialog.setCancelable(false);
			// Code 610 gets a different confirm label, and CallFailDialogCallback uses the same
			// code to choose which screen to open.
			if (errno != 610) {
				// 溫入推廣辦卡端口
				dialog.setButtonText(
						context.getString(R.string.dialog_goto_buy), context
								.getString(R.string.dialog_set_iknow), null);
			} else {
				// 溫入开辦藍戰端口
				dialog.setButtonText(
						context.getString(R.string.dialog_goto_open_lanzhan),
						context.getString(R.string.dialog_set_iknow), null);
			}
			dialog.configure(CustomzieHelp.DialogType.ok_cancel,
					new CallFailDialogCallback(errno, context));
			// The application context has no activity window, so the dialog is raised as a system
			// alert, which needs the system alert window permission.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}

}
