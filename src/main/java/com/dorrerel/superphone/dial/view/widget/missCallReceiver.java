/*
 * Handles three broadcast actions from missed-call notifications: delete, call back and reply by
 * SMS. Each one first collapses the status bar. It then reads the notification id from the "code"
 * extra, which defaults to 0, and the number from "phone", and stops if the number is empty.
 * Delete only removes the stored missed-call entry. Call back and SMS also open the dialler or SMS
 * screen, cancel the notification with that id, remove the stored entry and record an analytics
 * event.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.dial.database.MissedCallNotifyStore;
import com.dorrerel.superphone.dial.entity.ValueLabel;

import java.lang.reflect.Method;

/**
 * 处理未接来电通知上的删除、回电和短信操作
 */
@SuppressWarnings("deprecation")
public class missCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		collapseStatusBar(context);// 收起通知
		if (intent.getAction().equals("com.dorrerel.misscalldelete.action")) {
			int stcode = intent.getIntExtra("code", 0);
			String phone = intent.getStringExtra("phone");
			if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(phone)) {
				// The store entry is identified by the notification id as value and the phone
				// number as label.
				ValueLabel missedCall = new ValueLabel();
				missedCall.setValue(stcode);
				missedCall.setLabel(phone);
				MissedCallNotifyStore.removeMissedCall(missedCall);
			}
		} else if (intent.getAction().equals("com.dorrerel.misscallcall.action")) {
			int stcode = intent.getIntExtra("code", 0);
			String phone = intent.getStringExtra("phone");
			if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(phone)) {
				//回电
				DialUtil.dial(context, "", phone, 5);
				NotificationManager mNtyCtrl = (NotificationManager) context
						.getSystemService(context.NOTIFICATION_SERVICE);
				// Cancels the notification that was posted under this id, so it leaves the shade
				// once the user acts on it.
				mNtyCtrl.cancel(stcode);
				ValueLabel missedCall = new ValueLabel();
				missedCall.setValue(stcode);
				missedCall.setLabel(phone);
				MissedCallNotifyStore.removeMissedCall(missedCall);
				MobclickAgent.onEvent(context, "NotifyDorreRelReplyCallClick");
			}
		} else if (intent.getAction().equals("com.dorrerel.misscallmessage.action")) {
			int stcode = intent.getIntExtra("code", 0);
			String phone = intent.getStringExtra("phone");
			if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(phone)) {
				//短信
				IntentLauncher.sendSmsWithText(context, phone,
						"");
				NotificationManager mNtyCtrl = (NotificationManager) context
						.getSystemService(context.NOTIFICATION_SERVICE);
				mNtyCtrl.cancel(stcode);
				ValueLabel missedCall = new ValueLabel();
				missedCall.setValue(stcode);
				missedCall.setLabel(phone);
				MissedCallNotifyStore.removeMissedCall(missedCall);
				MobclickAgent.onEvent(context, "NotifyDorreRelSendMsmClick");
			}
		}
	}

	/**
	 * Collapses the notification shade by reflection on the "statusbar" system service. API 16 and
	 * lower expose the method as collapse, and newer versions as collapsePanels. Any failure is
	 * printed and swallowed, so onReceive always goes on to handle the action.
	 */
	public static void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass()
						.getMethod("collapsePanels");
			}
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
