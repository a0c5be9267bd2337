/*
 * Handles two group broadcasts, matched by action string. For a room user-state update it reads
 * the caller, group id, session id and UserStatus list extras; for a group-ending notice it reads
 * the group and session ids. A null action, or any other action, matches neither branch.
 */
package com.dorrerel.superphone.group.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltezo.user.UserStatus;

import java.util.ArrayList;

/**
 * 
 * 文件名: com.dorrerel.superphone.group.receiver.GroupChatBroadcastReceiver.java
 * 功  能: 群提示消息广播接收
 */
public class GroupChatBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		//房间中所有用户的状态
		if (action != null && action.equals("com.dorrerel.group.userstate.action")) {
			String callId = intent.getStringExtra("caller");
			String groupId = intent.getStringExtra("gid");
			String sessionId = intent.getStringExtra("sid");
			@SuppressWarnings("unchecked")
			ArrayList<UserStatus> userStatusList = intent.getParcelableArrayListExtra("groupUserStatusList");
		}
		
		//返回结束群聊
		if (action != null && action.equals("com.dorrerel.group.ending.action")) {
			String callId = intent.getStringExtra("gid");
			String sessionId = intent.getStringExtra("sid");
		}
	}
}
