/*
 * Turns a group-call or send-message broadcast into an action on that group's members. onReceive
 * stores the context, action and group id in fields, then starts GroupInfoTask with this object as
 * the callback. onResult later reads the member list from the result map: the calling action
 * starts GroupCallingService with the member ids, and the send-message action opens
 * SelectFriendActivity with them preset. onResult acts on whatever action and group id the latest
 * onReceive stored, so it depends on an onReceive having run first.
 */
package com.dorrerel.superphone.group.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.view.activity.SelectFriendActivity;
import com.dorrerel.superphone.group.service.GroupCallingService;
import com.dorrerel.superphone.group.task.GroupInfoTask;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The same object is the broadcast receiver and the callback for GroupInfoTask, so the result
 * lands in onResult on this instance.
 */
public class GroupChatGlobalReceiver extends BroadcastReceiver implements ResultCallback{

	/**
	 * Set by onReceive. showToast and both start helpers need it, so onResult must follow an
	 * onReceive.
	 */
	private Context context ;
	private String groupId;
	
	/**
	 * Read in onResult to choose what to do with the members; only the calling and send-message
	 * actions lead anywhere.
	 */
	private String action;
	
	private void showToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void startSelectFriend(ArrayList<String> userIdList) {
		Intent intent = new Intent(context, SelectFriendActivity.class);
		intent.putStringArrayListExtra("keys", userIdList);
		intent.putExtra("content", "");
		// The context comes from a receiver rather than an activity, so the new-task flag is
		// required to start an activity from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Hands the stored group id and the member ids to GroupCallingService, which adds the local
	 * user itself if that user is missing.
	 */
	private void startGroupCall(ArrayList<String> userIdList) {
		Intent intent = new Intent(context, GroupCallingService.class);
		intent.putExtra("groupId", groupId);
		intent.putStringArrayListExtra("userIdList", userIdList);
		context.startService(intent);
	}
	
	@Override
	public void onResult(int apiCode, Map map) {
		// A null map does nothing. Code 1005 is the only code onReceive passes to GroupInfoTask.
		if(map!=null){
			BaseEntityInfo errorInfo = (BaseEntityInfo) map.get("error");
			if(apiCode == 1005){
				ArrayList<String> memberIds = new ArrayList<String>();
				GroupEntity groupEntity = (GroupEntity) map.get("result");
				if(groupEntity != null && groupEntity.getGroupUserList() != null){
					for (GroupUserEntity groupUserEntity : groupEntity.getGroupUserList()) {
						memberIds.add(groupUserEntity.getUserid());
					}
					// The calling action calls the members through the group call service, the
					// send-message action opens the picker with the members preset.
					if (action != null && action.equals("com.dorrerel.group.calling.action")) {
						startGroupCall(memberIds);
					} else if (action != null && action.equals("com.dorrerel.group.sendmsg.action")) {
						startSelectFriend(memberIds);
					}
				}else{
					// With no member list, only the send-message action goes on, opening the
					// picker with a null key list; the calling action stops here.
					if (action != null && action.equals("com.dorrerel.group.sendmsg.action")) {
						startSelectFriend(null);
					}
				}
			}else if (apiCode == 1001) {
				// Error number 103 is reported to the user as a group that does not exist.
				if (errorInfo.getErrno() == 103) {
					showToast("该群不存在.");
				} else {
					GroupEntity groupEntity = (GroupEntity) map.get("result");
					if(groupEntity != null && groupEntity.getGroupUserList() != null){
						ArrayList<String> memberIds = new ArrayList<String>();
						for (GroupUserEntity groupUserEntity: groupEntity.getGroupUserList()) {
							memberIds.add(groupUserEntity.getUserid());
						}
					}else{
						showToast("获取群成员失败.");
					}
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		this.action = intent.getAction();
		// Both actions read the same group id extra and send the same request; they differ only
		// later, in onResult. An empty or absent id sends no request.
		if(action != null && action.equals("com.dorrerel.group.calling.action")){
			groupId = intent.getStringExtra("groupid");
			if (!(StringUtils.isEmpty(groupId))) {
				// Result comes back through onResult with apiCode 1005.
				GroupInfoTask task = new GroupInfoTask(this, 1005);
				task.start(groupId);
			}
		}else if (action != null && action.equals("com.dorrerel.group.sendmsg.action")) {
			groupId = intent.getStringExtra("groupid");
			if (!(StringUtils.isEmpty(groupId))) {
				GroupInfoTask task = new GroupInfoTask(this, 1005);
				task.start(groupId);
			}
		}
	}
}
