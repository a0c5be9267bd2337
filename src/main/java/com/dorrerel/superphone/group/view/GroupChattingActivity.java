/*
 * Runs the screen for a group voice call. onCreate reads the intent extras, builds the member list
 * with the user's own entry in it, then either starts the call through the CallEngine instance or
 * joins one already running, and starts a one-second refresh timer and a call record. Member
 * changes arrive as UserStatus lists in handleUserStatus, which maps each status onto a member,
 * then re-sorts and redraws. Async tasks report back through onResult by request code and merge
 * meeting members, profiles and group names into the shared userList. onDestroy releases the wake
 * lock, sounds, timer, engine and receivers, saves the record and sets the engine state to IDLE.
 */
package com.dorrerel.superphone.group.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.peltezo.user.UserStatus;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.PinyinInitial;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.view.activity.FriendDetailActivity;
import com.dorrerel.superphone.friends.view.activity.DorrerelUserDetailActivity;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter;
import com.milenex.engine.CallEngine;
import com.dorrerel.superphone.group.api.GroupCallApi;
import com.dorrerel.superphone.group.data.GroupManager;
import com.dorrerel.superphone.group.task.GroupInfoTask;
import com.dorrerel.superphone.group.task.GroupMeetInfoTask;
import com.dorrerel.superphone.group.task.GroupUserInfoTask;
import com.dorrerel.superphone.group.sort.MemberComparator;
import com.dorrerel.superphone.group.entity.GroupCallState;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupMeetEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.entity.UserChatState;
import com.dorrerel.superphone.group.util.AudioListener;
import com.dorrerel.superphone.group.util.GroupAudioHelper;
import com.dorrerel.superphone.group.util.GroupDataHelper;
import com.dorrerel.superphone.group.util.GroupNameUtils;
import com.dorrerel.superphone.group.view.widget.PullToRefreshListView;
import com.dorrerel.superphone.group.view.widget.SoundAnimationView;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Screen for a group voice call. It tracks members and their call states from broadcasts, and
 * receives async task results through onResult keyed by request code.
 */
public class GroupChattingActivity extends BaseActivity implements ResultCallback{

	/**
	 * The same value is both the request code for the friend picker, handled in onActivityResult,
	 * and the code whose onResult branch handles the result of removing a member.
	 */
	static final int REQUEST_SELECT_FRIEND_CODE = 8000;
	private static final int REQUEST_GROUP_INFO = 1003;
	private static final int REQUEST_GROUP_MEET_INFO = 3001;//获取群聊成员列表
	private static final int REQUEST_RETURN_GROUP_INFO = 1004;//通过meetcallid获取群名称
	private static final int REQUEST_GET_USER_INFO = 7000;//请求获取用户信息
	/**
	 * Created in onCreate and released and nulled in onDestroy; playStateSound does nothing while
	 * it is null.
	 */
	SoundPool soundPool;

	/** The group chat screen on now, or null; a new group call releases it first. */
	public static GroupChattingActivity instance = null;


	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this); //ui刷新使用handle 

	/**
	 * Null whenever level monitoring is stopped. toggleAudioHelper(true) creates and starts it,
	 * and toggleAudioHelper(false) and onGroupEnded stop it and null it, so each use checks for
	 * null.
	 */
	GroupAudioHelper audioHelper;

	GroupDataHelper dataHelper = new GroupDataHelper();

	/** 会议id。 **/ 
	String meetCallId; 

	/** 群组id。 **/ 
	String groupId = "";
	/**
	 * An empty name means the title shows the default pattern with the member count. onResult
	 * fills it once, from the first group info reply.
	 */
	String groupName;

	/** 呼叫者的用户id。当前会议室的呼叫者。**/ 
	String callerId;

	/**
	 * Static copy of the title name, written in initViews and when onResult learns the name.
	 */
	private static String sharedGroupName = "";
	/**
	 * Ids from the "userIds" extra, passed to startGroupCall. On the caller path with a known
	 * group id, onCreate reduces it to the user's own id.
	 */
	private ArrayList<String> userIds;
	/**
	 * Every member added from the intent JSON or the friend picker, without duplicates. Lookups
	 * build an entity that holds only a user id and search with contains or indexOf, so matching
	 * depends on GroupUserEntity.equals.
	 */
	private ArrayList<GroupUserEntity> addedUsers;

	//会议创建者userId
	private String createUserId = "";

	/** 是否为单聊中触发的群聊**/
	boolean p2pToGroupFlag = false;

	//是否为单聊转群聊-来电
	boolean p2pIncomingFlag = false;

	/**
	 * Read from the intent. With addGroupFlag and p2pIncomingFlag it changes the default speaker
	 * choice and makes the join tip read "加入多人通话" even for the creator.
	 */
	private boolean incomingFlag = false;//是否为来电

	private boolean addGroupFlag = false;//是否为此群新加入的

	/**
	 * Kept in step with callManager.setSpeakerOn. While it is true the proximity wake lock is not
	 * acquired, because the phone is not held to the ear.
	 */
	boolean speakerOn = false;
	boolean muted = false;

	/**
	 * -1 means no volume has been saved. saveVolume records the STREAM_MUSIC level and onResume
	 * restores it.
	 */
	private int savedVolume = -1;

	/**
	 * Stores "chatting_mengban_flag", which defaults to true and is set false once the overlay has
	 * been shown or dismissed for a call that started as a one-to-one call.
	 */
	private PrefsStore prefStore = new PrefsStore(null);

	/** 自己的信息。 **/ 
	String selfUserId;

	/**
	 * Built in initMembers. handleUserStatus compares a leaving user with its id, so it must be
	 * set before any status arrives.
	 */
	GroupUserEntity selfUserEntity = null;
	/**
	 * Handed to the GroupMemberAdapter in onCreate. Changes here are followed by sortMembers or
	 * notifyDataSetChanged so the list on screen matches.
	 */
	LinkedList<GroupUserEntity> userList;

	GroupMemberAdapter memberAdapter;

	/**
	 * Null until startGroupCall, updateSpeakerMode, a speaker click or the creator check in
	 * onResult assigns CallEngine.getInstance(). onGroupEnded, release and onDestroy call release
	 * on it when it is set.
	 */
	CallEngine callManager = null;
	/**
	 * Wall-clock milliseconds set by markCallStart; 0 until then.
	 */
	long callStartTime = 0L;


	/**
	 * Null when stopped. stopRefreshTimer cancels and nulls it, because a cancelled
	 * java.util.Timer cannot take new tasks.
	 */
	private Timer refreshTimer = null;

	boolean hasJoinedFlag = false;
	boolean hasLeftFlag = false;


	// 状态提示
	TextView tipsText;
	//底部状态
	TextView stateText;
	//标题
	TextView groupNameText;
	
	
	private TextView callUpPromptText;

	Button robMicButton;

	// 发言声音动画
	SoundAnimationView soundAnimationView;

	private ImageView speakerIcon;
	private ImageView muteIcon;
	ImageView colorBottomIcon;

	private PullToRefreshListView  friendsListView;
	private ListView memberListView;

	private RelativeLayout mengbanLayout;

	private LinearLayout titleLayout;
	private LinearLayout loadingLayout;
	LinearLayout bottomBarLayout;

	TextView timeText;
	/**
	 * Formats the "last updated" label of the pull list, e.g. 03-14 09:05.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat( "MM-dd HH:mm", Locale.CHINA);


	/**
	 * 邀请好友
	 */
	private void inviteFriends() {

		// The picker gets the group id and the ids already selected in the adapter; its result
		// returns to onActivityResult under REQUEST_SELECT_FRIEND_CODE.
		if (NetworkUtil.isNetworkReady(true)) { // 有网络再进行选择


			Intent intent = new Intent();			
			intent.setClass(this, SelectDorreRelFriendsActivity.class);
			intent.putExtra("select_type", 1);// 邀请好友
			intent.putExtra("groupid", groupId);

			intent.putExtra("selectedIds", memberAdapter.getSelectedIds());
			startActivityForResult(intent, REQUEST_SELECT_FRIEND_CODE);

		}else{
			showToast(getString(R.string.group_network_tips));
		}
	}

	/**
	 * Built on the first quit request and reused after that.
	 */
	CustomizeDialog confirmDialog = null;
	private void showQuitDialog(){
		QuitDialogListener cancelListener = new QuitDialogListener(this); 
		// Only the first call builds the dialog. Later calls just reconfigure it, and the
		// isShowing check keeps repeated back presses from showing it twice.
		if(confirmDialog == null){
			confirmDialog = showConfirmDialog("你确定要退出群聊通话吗？", "确定", "取消", null, cancelListener,0);
		}

		if(!confirmDialog.isShowing()){
			confirmDialog.configure(DialogType.ok_cancel,new QuitConfirmListener(this,cancelListener));
			confirmDialog.show();
		}
	}


	final void updateTitleView(){
		// Swaps the loading bar for the title. A known group name is left alone; otherwise the
		// default pattern gets the member count, e.g. 4 members fill 4 into group_default_name.
		titleLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);

		if(StringUtils.isEmpty(groupName)){
			String defaultName = getString(R.string.group_default_name);
			groupNameText.setText(String.format(defaultName, userList.size()));
		}

	}


	final void onGroupEnded(){
		// showEndToast shows its toast only once because of callEnded, so repeated end events do
		// not stack toasts.
		this.showEndToast("群聊已结束!");
		if(callManager != null){
			callManager.release();
		}

		if(audioHelper != null){
			audioHelper.stop();
		}
		audioHelper = null;
		
		// The engine and audio are released at once; GroupEndedRunnable runs 1500 ms later.
		uiHandler.postDelayed(new GroupEndedRunnable(this), 1500);
	}



	private void sortMembers(){

		if(userList!= null){
			// A member with no sort letter gets one from the first non-empty name in this order:
			// contact name, snickname, gnickname. With none of these it gets "#". Existing letters
			// are kept.
			for(GroupUserEntity entity:userList){
				if(StringUtils.isEmpty(entity.getSortLetters())){

					String pinyin = null;

					if(!StringUtils.isEmpty(entity.getMappingContactShowName())){
						pinyin = PinyinInitial.firstLetter(entity.getMappingContactShowName());
					}else{
						if(!StringUtils.isEmpty(entity.getSnickname())){
							pinyin = PinyinInitial.firstLetter(entity.getSnickname());
						}else{
							if(!StringUtils.isEmpty(entity.getGnickname())){
								pinyin = PinyinInitial.firstLetter(entity.getGnickname());
							}else{
								pinyin = "#";
							}
						}
					}
					
					entity.setSortLetters(pinyin);
				}			
			}

			// With no creator known and no caller id, this device started the call, so the user's
			// own id becomes the creator the comparator sorts by.
			if(StringUtils.isEmpty(memberAdapter.getCreatorId())  && callerId == null){
				memberAdapter.setCreatorId(selfUserId);
			}

			MemberComparator comparator = new MemberComparator();
			comparator.setCreatorId(memberAdapter.getCreatorId());

			Collections.sort(userList,comparator);

			// The title is refreshed here because the member count that the default name shows may
			// have changed.
			if(StringUtils.isEmpty(groupName)){
				String defaultName = getString(R.string.group_default_name);
				groupNameText.setText(String.format(defaultName, userList.size()));
			}


			memberAdapter.notifyDataSetChanged();
		}
	}

	final void saveVolume(){
		// 保存音量
		if (audioManager != null) {
			// Has an effect only after onCreate has fetched audioManager.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);			
		}
	}

	final void clearPendingState(){

	}

	private String formatTimestamp(long timestamp) {
		// 0 gives an empty string, so an unset time shows no label.
		return 0 == timestamp ? "" :  timeFormat.format(new Date(timestamp));
	}


	/**
	 * Takes a count of seconds. The variable secs holds whole minutes and mSecs the remaining
	 * seconds. Example: 3725 gives 62 minutes and 5 seconds; 62 ≥ 60 gives 1 hour, minutes become
	 * 2, and the result is "01:02:05". Hours are not capped, so 100 hours prints as "100:…".
	 */
	final String formatDuration(long duration) {
		long secs = duration / 60;
		long mSecs = duration % 60;
		long hSecs = 0;

		if(secs >= 60){
			hSecs = secs /60;
		}
		secs = secs - hSecs*60;

		return String.format(Locale.CHINA, "%1$02d:%2$02d:%3$02d", hSecs,
				secs, mSecs);
	}


	private void startGroupCall(String groupid,String callerNumber){
		callManager = CallEngine.getInstance();

		// An incoming or ongoing call keeps the id it was given; only a new call gets one from
		// buildMeetCallId.
		if(StringUtils.isEmpty(this.meetCallId)){
			
			meetCallId = buildMeetCallId(callerNumber);
		}

		String[] groupNumbers = null;

		if(this.userIds != null){
			groupNumbers = userIds.toArray(new String[0]);
			int length = groupNumbers.length;

			if(length <= 50){
				callManager.startCall(groupid, meetCallId, groupNumbers);//超过50个用户，批量加人方式改为两次。
			}else{
				// A nonzero return from prepareCall skips addMembers.
				int ret = callManager.prepareCall(groupid, meetCallId);
				if(ret == 0){
					callManager.addMembers(groupNumbers);

					System.out.println("length=" + groupNumbers.length);
				}


			}
		}else{
			// Without ids, only the room is prepared; members are added later through addMembers
			// in onActivityResult.
			callManager.prepareCall(groupid, meetCallId);
		}

	}

	/**
	 * 显示用户操作菜单清单。
	 * 
	 * @param groupId
	 * @param meetId
	 */
	void showMemberMenu(String groupId, String meetId, int position) {
		GroupUserEntity entity = userList.get(position);

		// Option 1, remove, is offered only to the creator, for members whose state ordinal is at
		// most EnterChatRoom. Option 2, redial, is offered for states before EnterChatRoom other
		// than CallingWaiting and RingingWaiting. Both tests depend on the declaration order of
		// UserChatState. With no options no menu opens, and MemberMenuListener gets the position
		// to act on.
		ArrayList<ActionItem> optionList = new ArrayList<ActionItem>();

		if(this.selfUserId.equals(memberAdapter.getCreatorId())){
			if(entity.getUserChatState().ordinal()<=UserChatState.EnterChatRoom.ordinal()){
				optionList.add(new ActionItem(1, "移除"));
			}
		}

		if(entity.getUserChatState().ordinal()< UserChatState.EnterChatRoom.ordinal() && entity.getUserChatState() != UserChatState.CallingWaiting && entity.getUserChatState()!=UserChatState.RingingWaiting){
			optionList.add(new ActionItem(2, "重拨"));
		}

		if(optionList.size() !=0){
			MenuDialog menu = new MenuDialog(this);
			menu.setTitle(groupId);

			menu.setItems(optionList,true);

			menu.setItemListener(new MemberMenuListener(this,position));
			menu.show();
		}

	}	

	private void sendGroupMemberRemove(final String groupId,String meetCallId, String userId) {
		GroupCallApi api = new GroupCallApi(this);
		// Sends the removal to the server through GroupCallApi, with this activity passed in.
		api.removeMember(groupId, meetCallId, userId);

	}

	void handleUserStatus(ArrayList<UserStatus> userStatusList){

		// For each status, only the first field that is not -1, in the order call state, online
		// state, remove state, leave state, picks the new state. The mic field is applied
		// afterwards on its own.
		for(UserStatus status:userStatusList){

			// A probe that holds only the id. It is swapped for the member in the list when one
			// matches, so later setters change the shown entry.
			GroupUserEntity member = new GroupUserEntity();

			member.setUserid(status.getUserId());

			// Set once a remove or leave succeeds; it keeps the member from being re-added or
			// having its profile fetched.
			boolean _removed = false;
			if(userList.contains(member)){
				int index = userList.indexOf(member);
				member = userList.get(index);
			}

			// This default is written back at the end of the loop even when no field matched. A
			// status with every field at -1, or a failed remove or leave, therefore keeps the
			// member's current state, or CallingWaiting when it has none. A call state not listed
			// below, e.g. 180, means CallingWaiting.
			UserChatState state = member.getUserChatState() != null ? member.getUserChatState() : UserChatState.CallingWaiting;

			String logInfo = "";
			//txt:显示在用户名称之后

			if(status.getCallState() != -1){

				state = UserChatState.CallingWaiting;

				// State 1 means the member is in the room. The tip reads "发起多人通话" only when the
				// user's own status arrives and the user is the creator, and none of addGroupFlag,
				// incomingFlag or p2pIncomingFlag is set; otherwise it reads "加入多人通话".
				if(status.getCallState() == 1 ){

					if(status.getUserId().equals(this.selfUserId) && this.selfUserId.equals(memberAdapter.getCreatorId())){
						logInfo = "发起多人通话";
					}else{
						logInfo = "加入多人通话";
					}

					if(addGroupFlag || incomingFlag || p2pIncomingFlag){
						logInfo = "加入多人通话";
					}

					state = UserChatState.EnterChatRoom; 

					if(status.getMic() != -1 ){
						member.setMic(status.getMic());
					}

					// Asks for meeting info when the member has no enter time yet. This can fire
					// once for each state-1 status that arrives before the info fills that time
					// in.
					if(StringUtils.isEmpty(member.getEntertime()) && !StringUtils.isEmpty(meetCallId)){
						GroupMeetInfoTask asyncTask = new GroupMeetInfoTask(this, REQUEST_GROUP_MEET_INFO);
						asyncTask.request(new String[]{meetCallId});

						CallEngine.getInstance().logEvent("根据meetcallid获取会话信息");
						
					}

				}else if(status.getCallState() == 401){

					state = UserChatState.ConnectionTimeout;
					logInfo = "无人接听";

				}else if(status.getCallState() == 402){

					state = UserChatState.RefuseState;
					logInfo = "用户正忙";

				}else if(status.getCallState() == 403){

					state = UserChatState.NotOnline;
					logInfo = "用户离线";

				}else if(status.getCallState() == 404){

					state = UserChatState.UserBusying;
					logInfo = "用户正忙";
				}else if(status.getCallState() == 405){

					state = UserChatState.UnknownState;
					logInfo = "无人接听";

				}else if(status.getCallState() == 500){


					// Code 500 changes the state but leaves the tip empty, so no tip text appears.
					state = UserChatState.NotOnline;

				}else if(status.getCallState() == 602){

					state = UserChatState.VersionNotSupported;
					logInfo = "版本过低";

				}else if(status.getCallState() == 183){

					state = UserChatState.RingingWaiting;
					logInfo = "振铃中...";

				}

				member.setUserChatState(state);

			}else if(status.getOnlineState() != -1){//上下线

				// An online state other than 0 or 1 keeps the default state from above.
				if(status.getOnlineState()==1){
					state = UserChatState.Online;
					logInfo = "上线";

				}else if(status.getOnlineState()==0){
					state = UserChatState.Offline;
					logInfo = "下线";
				}

				member.setUserChatState(state);
			}else if(status.getRemoveState() != -1){

				// A successful remove tells the server and drops the member from the list. A
				// failed one only sets the failure tip and keeps the current state.
				if(status.getRemoveState() == 1 ){

					state = UserChatState.LeaveChatRoom;
					logInfo = "被移出群聊";
					
					member.setUserChatState(state);

					int index = userList.indexOf(member);
					if(index != -1){
						GroupUserEntity zooMember = userList.get(index);
						sendGroupMemberRemove(groupId, meetCallId, zooMember.getUserid());
						userList.remove(zooMember);
					}

					_removed = true;
				}else{

					logInfo = "移出群聊失败";
				}
			}else if(status.getLeaveState() != -1){

				if(status.getLeaveState() == 1 ){
					state = UserChatState.LeaveChatRoom;

					logInfo = "退出群聊";	

					int index = userList.indexOf(member);
					if(index != -1){
						GroupUserEntity zooMember = userList.get(index);
						userList.remove(zooMember);
					}

					// The user's own leave ends the whole screen through onGroupEnded.
					if(status.getUserId().equals(selfUserEntity.getUserid())){
						onGroupEnded();	//自己退出直接结束。
					}

					_removed = true;

				}else{


					logInfo = "退出群聊失败";	

				}
			}



			// Any mic value of 0, 1 or 2 replaces the state picked above with EnterChatRoom; other
			// values keep it. The tip text is cleared here and may be set again below.
			if(status.getMic() != -1 && member != null){
				//txt:立即修改麦克风状态
				member.setMic(status.getMic());

				if(member.getMic()==1 || member.getMic()==2){
					state = UserChatState.EnterChatRoom;

				}else if(member.getMic()==0){
					state = UserChatState.EnterChatRoom;
				}

				tipsText.setText("");

			}

			if(member != null){
				//txt:尽量让所有的改变都落实在member变量上
				member.setUserChatState(state);

				// The probe and the list entry can be different objects, so mic and state are
				// copied onto the entry in the list.
				if(userList.contains(member)){
					int index = userList.indexOf(member);

					GroupUserEntity glist = userList.get(index);

					glist.setMic(member.getMic());
					glist.setUserChatState(member.getUserChatState());

					member = userList.get(index);

				}else{ //如果姓名空，说明不是自己的好友。

					// Only a member who is not yet listed and has no friend name is looked up
					// here. A listed member, or one whose friend name is already set, is not added
					// here.
					if(StringUtils.isEmpty(GroupNameUtils.getFriendName(member))){
						//如果好友，则显示好友名称
						DorrerelFriend friend = null;
						try {
							// A user id that is not numeric lands in the catch and leaves friend
							// null, which leads to a user info request instead.
							friend = FriendListHelper.findFriendById(Long.parseLong(member.getUserid()));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if(friend != null){

							if(StringUtils.isEmpty(member.getUsername())){
								member.setUsername(friend.username);
							}
							member.setRemark(friend.remark);


							member.setSnickname(friend.nickname);
							member.setMappingContactShowName(friend.mappingContactShowName);


							if(!StringUtils.isEmpty(friend.headPicUrl)){
								member.setImageurl(friend.headPicUrl);
							}

						}else{

							// A user who is not a friend gets a profile request; onResult copies
							// the names and image onto the member once it is listed.
							if(!_removed){
								GroupUserInfoTask asyncTask = new GroupUserInfoTask(this,REQUEST_GET_USER_INFO);
								asyncTask.request(member.getUserid());
							}

						}

						if(!_removed){//被移出的就不要添加到已有列表中去了		

							userList.add(member);
						}

						// The member count in the call record is refreshed after each new member.
						updateCallRecordInfo();
					}

				}	

				String nickname = GroupNameUtils.getShowName(member);		

				// The user's own line shows "我" when the display name is empty or the placeholder
				// "未知".
				if(status.getUserId().equals(selfUserId) && (StringUtils.isEmpty(nickname) || "未知".equals(nickname))){
					nickname = "我";
				}

				if(!StringUtils.isEmpty(logInfo)){

					//txt:显示提示信息
					tipsText.setText(nickname + logInfo);
				}

			}

		}

		sortMembers();
		// After the whole batch the list is re-sorted once, and PostInitRunnable runs 200 ms
		// later.
		uiHandler.postDelayed(new PostInitRunnable(this), 200);
	}

	void toggleAudioHelper(final boolean toShow){

		// A helper that is not started, including one just created above, is replaced by a new one
		// that is started. A helper that is already running is kept, so calling this twice does
		// not restart it.
		if(toShow){
			if(audioHelper == null ){
				audioHelper = new GroupAudioHelper(audioListener);
			}

			if(!audioHelper.isStarted()){
				audioHelper = null;
				audioHelper = new GroupAudioHelper(audioListener);

				audioHelper.start();

			}

		}else{
			if(!toShow){

				if(audioHelper != null){
					audioHelper.stop();
				}
				audioHelper = null;

				// The black background resets the sound animation area while no levels arrive.
				soundAnimationView.setBackgroundColor(Color.BLACK);
			}
		}


	}

	
	void openUserDetail(GroupUserEntity entity){

		// Friends, and non-friends found by GroupMemberAdapter.findFriend other than the user,
		// open FriendDetailActivity. Anyone else opens DorrerelUserDetailActivity with the name,
		// username as phone and head image. In each case the user id must parse as a long.
		if(entity.isFriendFlag()){
			Intent i = new Intent(GroupChattingActivity.this, FriendDetailActivity.class);
			i.putExtra("userId", Long.parseLong(entity.getUserid()));
			startActivity(i);

		}else{
			DorrerelFriend friend = GroupMemberAdapter.findFriend(entity.getUserid());

			if(friend != null && !entity.getUserid().equals(UserSession.getUserId())){
				Intent i = new Intent(GroupChattingActivity.this, FriendDetailActivity.class);
				i.putExtra("userId", Long.parseLong(entity.getUserid()));
				startActivity(i);
			}else{
				Intent intent = new Intent(GroupChattingActivity.this, DorrerelUserDetailActivity.class);

				intent.putExtra("userId", Long.parseLong(entity.getUserid()));

				intent.putExtra("groupNickname", "");

				intent.putExtra("name", GroupMemberAdapter.getEntityName(entity));
				intent.putExtra("phone", entity.getUsername());
				intent.putExtra("headUrl", entity.getImageurl());
				startActivity(intent);
			}

		}
	}

	//定时获取会议状态
	private void startRefreshTimer(){
		// RefreshTimerTask runs first after 2 s and then every 1 s. Each call schedules one more
		// task on the same timer.
		if(refreshTimer == null){
			refreshTimer = new Timer();
		}

		RefreshTimerTask timerTask = new RefreshTimerTask(this);

		refreshTimer.scheduleAtFixedRate(timerTask, 2000, 1000);
	}

	private void stopRefreshTimer(){

		if(refreshTimer != null){
			// Cancelling drops every scheduled task, and nulling lets the next start create a
			// fresh timer.
			refreshTimer.cancel();
			refreshTimer = null;
		}

	}


	/**
	 * The id has the form "meet_<caller>_<ddHHmmss>", where HH is the 24-hour field. For example,
	 * caller 123 on day 05 at 14:07:09 gives meet_123_05140709.
	 */
	private String buildMeetCallId(final String callerId){

		String idPart = new SimpleDateFormat("dd/HH:mm:ss", Locale.CHINA).format(new Date());
		idPart = idPart.replace("/", "");
		idPart = idPart.replace(":", "");			
		String id = "meet_" + callerId + "_" + idPart;

		return id;
	}


	/** 通话记录 **/
	private PtopCallRecordsInfo callRecord;
	private String callType = "group";
	private String callStatus = "callout";

	/**
	 * From the "callId" extra; initMembers sets it to the current milliseconds when it is empty.
	 */
	private String callId = "";

	private void startCallRecord(){
		callRecord = new PtopCallRecordsInfo();
		// Start and accept times both hold the same moment as millisecond strings.
		callRecord.starttime = "" + System.currentTimeMillis();
		callRecord.accepttime = "" + System.currentTimeMillis();

		callRecord.calltype = callType;
		callRecord.status = callStatus;

		callRecord.callid = callId;

		updateCallRecordInfo();

	}

	private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
	private void saveCallRecord(){

		// Refreshes the name and count first, so the saved record shows the final member total.
		updateCallRecordInfo();

		if(callRecord != null){
			// The record is keyed by group id in userid and by meeting id in distinct_id.
			callRecord.userid = this.groupId;
			callRecord.endtime = "" + System.currentTimeMillis();
			callRecord.distinct_id = meetCallId;

			String userAccount = UserSession.getUsername();
			// Saving happens only with a logged-in username, since the database is opened per
			// account; the record is dropped either way.
			if(!StringUtils.isEmpty(userAccount)){

				CallRecordDao uploader = new CallRecordDao(DatabaseManager.getInstance().getDatabase(userAccount), getApplicationContext());
				uploader.saveRecord(callRecord);
			}

			callRecord = null;
		}  
	}

	/**
	 * Set by the first showEndToast, so later end events add no toast.
	 */
	boolean callEnded = false;

	long lastEventTime = 0L;

	private void showEndToast(String msg) {
		if (!callEnded) {
			callEnded = true;
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.group_meet_end_show, null);

			if (!StringUtils.isEmpty(msg)) {
				TextView tv = (TextView) layout.findViewById(R.id.tv_msg);
				tv.setText(msg);
			}

			Toast toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);

			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}


	//将成员人数和群名称写入到电话记录中
	final void updateCallRecordInfo(){

		// The record's nickname is the title text; the placeholder "未知" is replaced by the
		// adapter's name. phone holds the count, e.g. 3 members give "共3人".
		if(callRecord != null){

			int size = 0;
			String name = this.groupNameText.getText().toString();
			if(memberAdapter != null){
				size = memberAdapter.getMemberCount();
				if("未知".equals(name)){
					name = memberAdapter.getName();
				}
			}

			callRecord.nickname = name;
			callRecord.phone = "共" + size + "人";

		}
	}

	// 距离感应锁
	private PowerManager.WakeLock mWakeLock;

	private void createWakeLock() {

		// Any failure leaves mWakeLock null, and acquire and release check for null.
		try {
			// 初始化锁
			PowerManager pm = (PowerManager) this
					.getSystemService(POWER_SERVICE);
			this.mWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
					"GroupChattingActivity");
		} catch (Exception e) {

		}
	}

	// 免提时不使用距离感应锁
	private void acquireWakeLock() {
		// The proximity lock is taken only when the speaker is off. The isHeld test keeps it from
		// being acquired twice, since Android wake locks count references by default.
		if (this.mWakeLock != null&&!speakerOn) {
			if (!this.mWakeLock.isHeld()) {
				this.mWakeLock.acquire();
			}
		}
	}

	final void releaseWakeLock() {
		if (this.mWakeLock != null) {
			if (this.mWakeLock.isHeld()) {
				this.mWakeLock.release(); // 释放锁
			}
		}
	}

	final void updateNetworkPrompt(){
		// The sound plays only when the prompt changes from hidden to shown, not on each check
		// while offline.
		if(!NetworkUtil.isNetworkAvailable()){
			
			if(callUpPromptText.getVisibility()!=View.VISIBLE){
				callUpPromptText.setVisibility(View.VISIBLE);
				playStateSound();
			}
		}else{
			callUpPromptText.setVisibility(View.GONE);
		}
	}



	private void createSoundPool() {

		// Up to 10 streams on STREAM_MUSIC; the last argument is the source quality.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

	}

	private void releaseSoundPool() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	private void playStateSound() {

		if (soundPool != null) {
			// load works asynchronously, so the sound plays from LoadCompleteListener, which is
			// given the id to wait for. Each call loads the sound again and replaces the listener.
			int soundId = soundPool.load(GroupChattingActivity.this,
					R.raw.call_state_change, 1);

			soundPool.setOnLoadCompleteListener(new LoadCompleteListener(GroupChattingActivity.this, soundId));
		}
	}



	private void initMembers(){
		// Runs before the adapter is built in onCreate, so userList, callId and selfUserId are
		// ready for it.
		if(StringUtils.isEmpty(callId)){
			callId = ""+ System.currentTimeMillis();
		}

		if(this.addedUsers== null ){
			addedUsers = new ArrayList<GroupUserEntity>();
		}

		if(userList == null){
			userList = new LinkedList<GroupUserEntity>();
		}

		String userListJson = getIntent().getStringExtra("userListJson");
		// Members passed as JSON start in UnknownState with the current call time. Duplicates in
		// the JSON are skipped for userList and addedUsers.
		if(!StringUtils.isEmpty(userListJson)){
			userList.clear();

			Gson gson=new Gson(); 
			ArrayList<GroupUserEntity> flist = gson.fromJson(userListJson,
					new UserListTypeToken(this).getListType());

			if(flist!= null){

				ArrayList<String> userIds = new ArrayList<String>();
				for(GroupUserEntity item:flist){

					item.setCalltime(new Date());

					item.setUserChatState(UserChatState.UnknownState);

					if(!userList.contains(item)){
						userIds.add(item.getUserid());
						userList.add(item);
					}

					if(!addedUsers.contains(item)){
						addedUsers.add(item);
					}
				}

			}

		}

		selfUserId = UserSession.getUserId();
		String userAccount = UserSession.getUsername();

		UserInfo userInfo = new UserStore(getApplicationContext()).findUserInfo(userAccount);

		//添加自己
		selfUserEntity = new GroupUserEntity();

		// With no stored profile, a user info request fills the user's own names and image later
		// through onResult.
		if(userInfo != null){
			selfUserEntity.setSnickname(userInfo.getNiceName());
			selfUserEntity.setImageurl(userInfo.getImageUrl());
		}else{
			GroupUserInfoTask asyncTask = new GroupUserInfoTask(this,REQUEST_GET_USER_INFO);
			asyncTask.request(selfUserId);
		}			

		selfUserEntity.setUserid(selfUserId);
		selfUserEntity.setCalltime(new Date());
		

		ensureSelfInList();

		// Before any meeting info arrives, the user's own id is used as the creator for sorting.
		MemberComparator comparator = new MemberComparator();
		comparator.setCreatorId(selfUserId);
		
		Collections.sort(userList,comparator);
	}

	private void ensureSelfInList(){
		
		// An empty string stands in for a missing id so contains and indexOf can compare the
		// user's own entry.
		if(selfUserEntity.getUserid() == null){
			selfUserEntity.setUserid("");
		}
		
		if(!userList.contains(selfUserEntity)){
			userList.add(selfUserEntity);
		}else{
			// When the JSON already listed the user, that entry is kept and only a missing image
			// is filled in.
			int index = userList.indexOf(selfUserEntity);

			if(index != -1){
				GroupUserEntity zooMember = userList.get(index);
				if(StringUtils.isEmpty(zooMember.getImageurl()) && !StringUtils.isEmpty(selfUserEntity.getImageurl())){
					zooMember.setImageurl(selfUserEntity.getImageurl());
				}
			}
		}
	}

	private void updateSpeakerMode(){

		if(callManager == null){
			callManager = CallEngine.getInstance();
		}

		// The first test holds for a one-to-one call turned group call with more than one member,
		// or for a call this device started itself. Then the speaker is on unless addGroupFlag is
		// set, in which case it is on only for a one-to-one call that was not incoming. In every
		// other case it is on only for a one-to-one call that was not incoming. Example: a plain
		// incoming group call turns the speaker off.
		if((p2pToGroupFlag && userList != null && userList.size()>1) || 
				(!p2pToGroupFlag && !incomingFlag && (callerId==null || callerId.equals(selfUserId)))){

			if(!addGroupFlag){

				speakerOn = true;
				callManager.setSpeakerOn(speakerOn);
			}else{
				if(p2pToGroupFlag && !p2pIncomingFlag ){
					speakerOn = true;
					callManager.setSpeakerOn(speakerOn);
				}else{
					speakerOn = false;
					callManager.setSpeakerOn(speakerOn);
				}
			}
		}else{
			if(p2pToGroupFlag && !p2pIncomingFlag){
				speakerOn = true;
				callManager.setSpeakerOn(speakerOn);
			}else{

				speakerOn = false;
				callManager.setSpeakerOn(speakerOn);
			}
		}

		// Every call of this method also clears mute.
		muted = false;
		callManager.setMuted(muted);
	}

	final void requestMeetInfo(){

		// The member list comes from the meeting id. With no name known, the group is looked up by
		// meeting id when there is no group id, otherwise by group id, and onResult gets it under
		// REQUEST_RETURN_GROUP_INFO or REQUEST_GROUP_INFO.
		if(!StringUtils.isEmpty(meetCallId)){
			GroupMeetInfoTask asyncTask = new GroupMeetInfoTask(this, REQUEST_GROUP_MEET_INFO);
			asyncTask.request(new String[]{meetCallId});

			CallEngine.getInstance().logEvent("根据meetcallid获取会话信息");
		}

		if(StringUtils.isEmpty(groupName)){

			if(StringUtils.isEmpty(groupId) && !StringUtils.isEmpty(meetCallId)){
				GroupInfoTask asyncTask = new GroupInfoTask(this, REQUEST_RETURN_GROUP_INFO);
				asyncTask.startByMeetCallId(meetCallId);

				CallEngine.getInstance().logEvent("根据meetcallid获取会GROUP信息");
			}else if(!StringUtils.isEmpty(groupId)){
				GroupInfoTask asyncTask = new GroupInfoTask(this, REQUEST_GROUP_INFO);
				asyncTask.start(groupId);
			}	
		}

	}


	private void initViews(){

		callUpPromptText = (TextView)this.findViewById(R.id.call_up_control_promptText);
		mengbanLayout = (RelativeLayout) findViewById(R.id.rl_group_chatting_mengban);
		// The overlay shows only once, and only for a call that began as a one-to-one call; the
		// preference is cleared as soon as it is shown.
		if(prefStore.getBooleanOrDefault("chatting_mengban_flag", true)){
			if(p2pToGroupFlag){
				mengbanLayout.setVisibility(View.VISIBLE);
				prefStore.putBoolean("chatting_mengban_flag", false);
			}else{
				mengbanLayout.setVisibility(View.GONE);
			}
		}else{
			mengbanLayout.setVisibility(View.GONE);
		}

		titleLayout = (LinearLayout) findViewById(R.id.ll_group_chatting_title);
		// The title stays hidden behind the loading bar until updateTitleView runs.
		titleLayout.setVisibility(View.GONE);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_group_load);
		loadingLayout.setVisibility(View.VISIBLE);

		bottomBarLayout = (LinearLayout) findViewById(R.id.ll_group_chatting_bottom_bar);
		speakerIcon = (ImageView) findViewById(R.id.iv_group_chatting_speaker);
		muteIcon = (ImageView) findViewById(R.id.iv_group_chatting_mute);
		colorBottomIcon = (ImageView) findViewById(R.id.iv_chang_color_bottom);
		robMicButton= (Button) findViewById(R.id.btn_group_chatting_rob_microphone);
		soundAnimationView = (SoundAnimationView) findViewById(R.id.ll_chang_color_layout);

		groupNameText = (TextView) findViewById(R.id.tv_group_name);
		timeText = (TextView) findViewById(R.id.tv_chatting_time);
		timeText.setText("");

		tipsText = (TextView) findViewById(R.id.tv_group_chatting_tips);
		tipsText.setVisibility(View.GONE);

		stateText = (TextView) findViewById(R.id.tv_group_chatting_state);

		stateText.setText("");
		stateText.setVisibility(View.VISIBLE);

		this.robMicButton.setVisibility(View.GONE);

		// "未知" is the placeholder that updateCallRecordInfo checks for.
		if(StringUtils.isEmpty(groupName))
			groupNameText.setText("未知");
		else
			groupNameText.setText(groupName);
		sharedGroupName = groupName;

		groupNameText.setOnClickListener(new TitleClickListener(this));

		friendsListView = (PullToRefreshListView) this
				.findViewById(R.id.plv_chatting_friends);

		// Pulling is disabled both ways; the wrapper only supplies the list and its last-updated
		// label.
		friendsListView.setPullRefreshEnabled(false);
		friendsListView.setPullLoadEnabled(false);
		memberListView = (ListView) friendsListView.getRefreshableView();
		memberListView.setSelector(R.drawable.common_click_bg);
		memberListView.setFooterDividersEnabled(true);
		memberListView.setDivider(getResources().getDrawable(R.drawable.public_divider_line));

		memberListView.setCacheColorHint(0);

		memberListView.setOnItemClickListener(new ItemClickListener(this));

		memberListView.setOnItemLongClickListener(new ItemLongClickListener(this));

		friendsListView.setOnRefreshListener(new PullRefreshListener(this));
		updateRefreshTime();

		this.robMicButton.setOnTouchListener(new RobTouchListener(this));
	}

	final void updateRefreshTime(){
		String label = formatTimestamp(System.currentTimeMillis());

		friendsListView.setLastUpdatedLabel(label);
	}

	private CloseBlackReceiver closeBlackReceiver;
	private AudioManager audioManager;
	public void registerReceivers(){

		IntentFilter filter = new IntentFilter();

		// callStateReceiver handles the nine call actions. It is registered before the ENDING
		// check in onCreate, so unregisterReceivers in onDestroy has a matching registration even
		// when the screen closes at once.
		filter.addAction("com.dorrerel.group.userstate.action");
		filter.addAction("com.dorrerel.group.return.groupid.action");
		filter.addAction("com.dorrerel.group.ending.action");
		filter.addAction("com.dorrerel.group.low.version.action");
		filter.addAction("com.dorrerel.group.error.action");
		filter.addAction("com.dorrerel.group.entered.action"); 
		filter.addAction("com.dorrerel.group.inviting.error.action");
		filter.addAction("com.dorrerel.call.close.black.action");
		filter.addAction("com.dorrerel.net.change.action");
		registerReceiver(callStateReceiver, filter);

		closeBlackReceiver=new CloseBlackReceiver(this);
		final IntentFilter closeSystemDialogs = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		final IntentFilter mCloseBlackFilter = new IntentFilter(
				"com.dorrerel.group.close.black.action");
		registerReceiver(closeBlackReceiver, mCloseBlackFilter);

	}

	@Override
	public void onResult(int requestCode, Map result) {
		if(requestCode == REQUEST_GROUP_MEET_INFO){//更新会议成员列表
			// A non-null member list replaces userList completely. The list then holds only what
			// the server returned, with repeated entries merged through mergeInfo.
			if(result != null && result.get("result") != null){
				GroupMeetEntity meetEntity = (GroupMeetEntity) result.get("result");

				if(meetEntity.getArrayList() != null){
					createUserId = meetEntity.getCreateuserid();

					userList.clear();

					for(GroupUserEntity gu:meetEntity.getArrayList()){

						int index = userList.indexOf(gu);
						if(index != -1){
							GroupUserEntity member = userList.get(index);
							if(gu!= null){
								GroupNameUtils.mergeInfo(member, gu);
							}
						}else{
							userList.add(gu);
						}
					}
					
					memberAdapter.setCreatorId(createUserId);

					sortMembers();

				}
			}    

			// The creator gets the engine here when it did not start the call from this screen.
			if(this.selfUserId.equals(memberAdapter.getCreatorId()) && callManager == null){
				callManager = CallEngine.getInstance();
			}

			// These run after any meeting info reply, even a null one, so the loading bar always
			// gives way to the title.
			updateRefreshTime();        
			friendsListView.scrollTo(1000);
			updateTitleView();


		}else if(requestCode == REQUEST_GET_USER_INFO){

			if(result!=null){
				GroupUserEntity item = (GroupUserEntity) result.get("result");
				if(item !=null){
					// Profile data is copied only onto a member already in the list; a reply for
					// anyone else is dropped.
					int index = userList.indexOf(item);

					if(index != -1){
						GroupUserEntity remoter = userList.get(index);

						remoter.setGnickname(item.getGnickname());
						remoter.setSnickname(item.getSnickname());
						remoter.setMappingContactShowName(item.getMappingContactShowName());
						remoter.setImageurl(item.getImageurl());
						
						memberAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if(requestCode  == REQUEST_GROUP_INFO || requestCode == REQUEST_RETURN_GROUP_INFO){
			if(result!=null){
				GroupEntity item = (GroupEntity) result.get("result");
				if(item !=null){
					// Only the first reply fills the name; later replies are ignored.
					if(StringUtils.isEmpty(groupName)){

						groupName = item.getGroupname();
						sharedGroupName = groupName;
						groupNameText.setText(groupName);
					}

				}
			}


		}else if(requestCode == REQUEST_SELECT_FRIEND_CODE){//移除群成员

			if(result!=null){
				BaseEntityInfo error = (BaseEntityInfo) result.get("error");

				// errno 0 removes the id from userList, userIds and addedUsers; a non-null result
				// with another error shows a toast.
				if(error!=null && error.getErrno() == 0){

					String removedId = (String) result.get("result");

					GroupUserEntity user = new GroupUserEntity();

					user.setUserid(removedId);

					int index = userList.indexOf(user);
					if(index != -1){
						GroupUserEntity remover = userList.get(index);
						userList.remove(remover);
						memberAdapter.notifyDataSetChanged();
					}

					if(userIds != null && userIds.contains(removedId)){
						userIds.remove(removedId);
					}

					if(this.addedUsers != null){
						index = addedUsers.indexOf(user);
						if(index!= -1){
							GroupUserEntity remover = addedUsers.get(index);
							addedUsers.remove(remover);
						}
					}
				}else{

					showToast("移除失败!");
				}
			}

		}
	}

	public void showRemoveDialog(GroupUserEntity member){
		CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setTitle(R.string.diao_title_string);
		dialog.setMessage("你确定要移除吗？");
		// The dialog closes only through its buttons; RemoveConfirmListener gets the member to
		// remove.
		dialog.setCanceledOnTouchOutside(Boolean.valueOf(false));
		dialog.setCancelable(false);
		/* 设置按钮显示名称 */
		dialog.setButtonText(getResources().getString(R.string.user_login_btn_ok),

				getResources().getString(R.string.dialog_cancel), null);

		/* 设置按钮点击事件 */
		dialog.configure(DialogType.ok_cancel,
				new RemoveConfirmListener(this,member));

		/* 显示对话框 */
		dialog.show();
	}

	public void unregisterReceivers(){
		if(callStateReceiver!=null){
			unregisterReceiver(callStateReceiver);
		}

		if(closeBlackReceiver != null){
			unregisterReceiver(closeBlackReceiver);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  

		// Only a confirmed picker result that has data changes the member list.
		if(resultCode == RESULT_OK && data != null){

			if(requestCode == REQUEST_SELECT_FRIEND_CODE){
				String userListJson = data.getStringExtra("userListJson");
				if(!StringUtils.isEmpty(userListJson)){

					Gson gson=new Gson(); 
					ArrayList<GroupUserEntity> flist = gson.fromJson(userListJson,
							new SelectedUserTypeToken(this).getListType());

					if(flist!= null){
						if(this.addedUsers== null ){
							addedUsers = new ArrayList<GroupUserEntity>();
						}

						// This local list shadows the field and collects only ids not already
						// present, so addMembers gets only new users. Without an engine the new
						// members are listed but not called.
						ArrayList<String> userIds = new ArrayList<String>();
						for(GroupUserEntity item:flist){

							item.setCalltime(new Date());

							if(!userList.contains(item)){
								userIds.add(item.getUserid());
								userList.add(item);
							}

							if(!addedUsers.contains(item)){
								addedUsers.add(item);
							}
						}

						//以此为id列表，扩大会议。
						String[] userIdArray = userIds.toArray(new String[0]);

						if(callManager!= null){
							callManager.addMembers(userIdArray);
						}

						sortMembers();

						memberAdapter.notifyDataSetChanged();

						updateCallRecordInfo();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);


	}	

	/**
	 * onClick does nothing while this is false.
	 */
	boolean clickEnabled = true;

	@Override
	public void onClick(View v) {
		if(clickEnabled){

			switch(v.getId()){
			case R.id.iv_group_chatting_mengban:
				mengbanLayout.setVisibility(View.GONE);
				prefStore.putBoolean("chatting_mengban_flag", false);
				break;
			case R.id.iv_group_chatting_speaker:
				if(callManager == null){
					callManager = CallEngine.getInstance();
				}
				// Turning the speaker off takes the proximity lock and turning it on releases it,
				// so the screen blanks only when the phone is held to the ear.
				if(speakerOn){
					callManager.setSpeakerOn(false);
					speakerOn = false;

					acquireWakeLock();
				}else{
					callManager.setSpeakerOn(true);
					speakerOn = true;

					releaseWakeLock();
				}
				break;

			case R.id.iv_group_chatting_mute:

				// Mute can change only once an engine exists; the helper's own toggle follows the
				// mute state.
				if(callManager!=null){
					if(muted){
						callManager.setMuted(false);
						muted = false;

						if(audioHelper != null){
							audioHelper.toggleAudioHelper(false);
						}

					}else{
						callManager.setMuted(true);
						muted = true;

						//txt:静音时，用户就不应该见到声音变化了。
						if(audioHelper != null){
							audioHelper.toggleAudioHelper(true);
						}

					}
				}
				break;
				
			case R.id.button1:
				Intent intent = new Intent();			
				intent.setClass(this, ShowGroupLogActivity.class);
				startActivity(intent);
				break;
				
			case R.id.iv_chatting_back:
				if(p2pToGroupFlag){
					mengbanLayout.setVisibility(View.GONE);
					prefStore.putBoolean("chatting_mengban_flag", false);
				}
				showQuitDialog();
				break;
			case R.id.iv_invite_friend:		
				if(p2pToGroupFlag){
					mengbanLayout.setVisibility(View.GONE);
					prefStore.putBoolean("chatting_mengban_flag", false);
				}
				if(userList != null && userList.size()>=10){//群成员人数不能超过10个
					showToast(getString(R.string.group_invite_msg2));
				}else{
					inviteFriends();
					MobclickAgent.onEvent(this, "GroupChatLeftInviateClick");
				}
				break;
			default:
				break;
			}
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the layout, so the screen stays on and the volume keys control STREAM_MUSIC
		// for the whole call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		createWakeLock();

		this.setContentView(R.layout.group_chatting);

		registerReceivers();

		groupId= getIntent().getStringExtra("groupid");
		groupName= getIntent().getStringExtra("groupname");
		meetCallId= getIntent().getStringExtra("meetcallid");
		callerId= getIntent().getStringExtra("caller");
		userIds = getIntent().getStringArrayListExtra("userIds");
		callId= getIntent().getStringExtra("callId");

		p2pToGroupFlag = getIntent().getBooleanExtra("p2pToGroupFlag", false);
		p2pIncomingFlag = getIntent().getBooleanExtra("p2pIncomingFlag", false);
		incomingFlag = getIntent().getBooleanExtra("incomingFlag", false);
		addGroupFlag = getIntent().getBooleanExtra("addGroupFlag", false);

		CallEngine cmanager = CallEngine.getInstance();
		GroupCallState callState = cmanager.getState();

		// A call that is still ending closes this screen at once, before instance is set or any
		// member is built.
		if(callState==GroupCallState.ENDING){
			finish();

			return;
		}

		instance = this;
		initMembers();
		memberAdapter = new GroupMemberAdapter(userList,this,this.selfUserId);

		initViews();

		//是否来电或 是单聊发起的
		if(!p2pToGroupFlag && (callerId==null || callerId.equals(selfUserId))){

			// This device starts the call. With a known group id, the ids are reduced to the
			// user's own so startGroupCall sends only that id, as a single startCall.
			if(StringUtils.isEmpty(groupId)){
				groupId = "";
			}else{
				if(this.userIds == null){
					this.userIds = new ArrayList<String>();
				}

				userIds.clear();

				userIds.add(selfUserId);
			}

			startGroupCall(groupId,this.selfUserId);

		}else if(p2pToGroupFlag){//单聊转群聊-我方或对方
			// A one-to-one call turned group call is already connected, so monitoring and timing
			// start at once and the member list comes from the server.
			toggleAudioHelper(true);
			markCallStart();

			requestMeetInfo();

			if(StringUtils.isEmpty(groupName)){
				String defaultName = getString(R.string.group_default_name);
				groupNameText.setText(String.format(defaultName, userList.size()));
			}

		}

		// Runs apart from the branch above, so a call that is both incoming and one-to-one
		// requests meeting info twice. The empty creator lets sortMembers fall back on callerId.
		if(incomingFlag){
			requestMeetInfo();
			toggleAudioHelper(true);
			markCallStart();

			memberAdapter.setCreatorId("");
		}

		updateSpeakerMode();
		startRefreshTimer();
		updateTitleView();
		startCallRecord();
		sortMembers();
		memberListView.setAdapter(memberAdapter);
		acquireWakeLock();
		// The sound pool is created before updateNetworkPrompt, so an offline start can play the
		// state sound.
		createSoundPool();
		updateNetworkPrompt();

	}

	@Override
	protected void onDestroy() {

		// Releases run in the reverse order of setup. The record is saved before the engine is
		// released.
		releaseWakeLock();
		releaseSoundPool();
		stopRefreshTimer();

		saveCallRecord();

		if(callManager != null){
			callManager.release();
		}

		unregisterReceivers();
		CallEngine.getInstance().setState(GroupCallState.IDLE);
		// Cleared only when it still points here, so a newer screen's reference survives this one
		// closing.
		if (instance == this) {
			instance = null;
		}


		if(!StringUtils.isEmpty(groupId)){
			GroupManager.getInstance().updateCallState(groupId, "", 1);
		}

		if(prefStore.getBooleanOrDefault("chatting_mengban_flag", true)){
			if(p2pToGroupFlag){
				prefStore.putBoolean("chatting_mengban_flag", false);
			}
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens the quit dialog and is consumed, so the call ends only through that
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	// 恢复之前保存的音量
	@Override
	protected void onResume() {
		super.onResume();

		if (savedVolume != -1) {
			// Flag 0 sets the level without showing the system volume panel.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
					0);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Built with the activity, so it exists before onCreate can pass it to a new GroupAudioHelper.
	 */
	AudioListener audioListener = new AudioListenerImpl(this);


	/** 通话广播接收器 **/
	BroadcastReceiver callStateReceiver= new CallStateReceiver(this); 

	/** Ends this screen's group call and closes the screen. */
	public void release() {
		// Releases the engine before closing, so the call ends even if onDestroy comes later.
		if(callManager != null){
			callManager.release();
		}
		finish();
	}

	final void markCallStart(){
		// Called when a joined call begins monitoring audio.
		callStartTime = System.currentTimeMillis();
	}

}
