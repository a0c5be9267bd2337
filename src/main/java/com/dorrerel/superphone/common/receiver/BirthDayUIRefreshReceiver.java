/*
 * Reacts to a birthday-reminder broadcast by sending a contact-list-type change event with the
 * value 1 through BroadcastSender.
 */
package com.dorrerel.superphone.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

/**
 * 生日提醒相关的广播接受
 *
 */
public class BirthDayUIRefreshReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 发送联系人列表类型变更事件
		BroadcastSender.sendContactListType(1);
	}

}
