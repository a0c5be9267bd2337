/*
 * Shows one group's details: the member grid, the group name, the user's own nickname, the message
 * switch and any live call rooms, and lets the user rename, re-nickname, add or remove members,
 * quit, or start or join a group chat. onCreate reads the group id and starts a GroupInfoTask with
 * request code 1005. Every network answer comes back through onResult, which branches on the
 * request code. The 1005 answer fills the member list and then, after a short delay, asks for the
 * call rooms with code 3000. The fields group, userList, userMap, meetCallId, removingUserId and
 * pendingUsers are shared state that these callbacks read and write. A static instance lets the
 * broadcast receiver and the room buttons reach the live page.
 */
package com.dorrerel.superphone.group.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog2;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.OnDialogClickListener;
import com.dorrerel.superphone.group.adapter.GroupFriendAdapter;
import com.dorrerel.superphone.group.sort.MemberComparator;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupMeetEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.data.GroupManager;
import com.dorrerel.superphone.group.task.GroupInfoTask;
import com.dorrerel.superphone.group.service.GroupMemberRequest;
import com.dorrerel.superphone.group.service.GroupNicknameRequest;
import com.dorrerel.superphone.group.service.GroupUploadRequest;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.group.util.GroupAvatarUtil;
import com.dorrerel.superphone.more.share.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组详情页
 */
public class GroupDetailActivity extends BaseActivity implements ResultCallback {

	private Button leftButton;
	private RelativeLayout titleLayout;
	private LinearLayout bgLayout;
	private LinearLayout loadLayout;
	private TextView titleTextView;
	private Button quitButton;
	Button chatButton;
	private ImageView msgSwitchImage;
	private RelativeLayout groupNameLayout;
	private RelativeLayout maximumLayout;
	private RelativeLayout myNicknameLayout;

	private TextView groupNameText;
	private TextView maximumText;
	private TextView myNicknameText;
	
	private ScrollView detailScroll;
	private LinearLayout chatRoomsLayout;
	
	/**
	 * Member entry for the logged-in user. Only the 1005 answer sets it. Joining an existing call
	 * sends it as JSON.
	 */
	private GroupUserEntity selfUser; 

	private GridView friendsGrid;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance() returns null once the page is
	 * gone.
	 */
	private static GroupDetailActivity instance = null;

	/**
	 * Stays null until onResult stores a task result, so most handlers check it first.
	 */
	GroupEntity group = null;

	/**
	 * The adapter keeps this same list object from initViews on. Handlers therefore clear and
	 * refill it in place and call notifyDataSetChanged; assigning a new list would cut the grid
	 * off from later changes.
	 */
	List<GroupUserEntity> userList;

	/**
	 * Parsed from the picker's JSON in onActivityResult case 103. The 4001 success branch merges
	 * it into userList and then empties it.
	 */
	private List<GroupUserEntity> pendingUsers;
	/**
	 * Built up from 3000 answers with addAll, so each answer adds to it rather than replacing it.
	 */
	private List<GroupMeetEntity> meetList;

	GroupFriendAdapter friendsAdapter;

	/**
	 * Maps a user id to a member who is in a call right now. createMeetView fills it while
	 * refreshMeetRooms runs. refreshGroupInfo hands it to the adapter and stores its size on the
	 * group.
	 */
	Map<String, GroupUserEntity> userMap = new HashMap<String, GroupUserEntity>();

	/**
	 * refreshGroupInfo shows this value first, so any non-empty value here wins over the group's
	 * own nickname fields. The member lists from onResult overwrite it with the user's gnickname.
	 */
	private String myNickname = "未命名";

	String groupId = "";

	String myUserId = "";

	/**
	 * removeMember sets it before sending request 4003. The 4003 handler uses it to find the row
	 * to drop, then resets it to empty.
	 */
	private String removingUserId = "";
	
	/**
	 * Holds the id of the last room that refreshMeetRooms looped over. When empty, the chat button
	 * starts a new call; otherwise it joins this one.
	 */
	String meetCallId = "";

	/**
	 * Each request helper creates a new dialog. dismissProgress closes it and sets the field back
	 * to null, so calling it twice is harmless.
	 */
	private WaitDialog2 progressDialog;
	
	/**
	 * Parses a room's createtime. timeFormat then shows only hours and minutes of the result.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Created with the activity on the main thread. It runs the delayed follow-ups: the room
	 * request, local group deletion and finish().
	 */
	private Handler handler = new Handler();

	/**
	 * Comes from the "view_flag" extra. It hides the quit and chat buttons and puts the adapter in
	 * mode 0.
	 */
	private boolean viewOnly = false;

	/**
	 * Turned on when the switch is toggled. Leaving the page uploads the group only if this is
	 * set.
	 */
	private boolean msgSwitchChanged = false;

	private boolean groupChatFlag = false;

	/**
	 * One timestamp shared by the chat button and the room buttons for the 250 ms double-tap
	 * guard.
	 */
	private long lastClickTime = 0;

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before loadGroupById, which needs groupId. The views must be
		// bound before the refresh calls and applySkin touch them. Both refresh calls return at
		// once while group is still null; the group arrives later through onResult.
		instance = this;
		setContentView(R.layout.group_detail);
		groupChatFlag = getIntent().getBooleanExtra("groupChatFlag", false);
		// The user must already be logged in when this page opens.
		myUserId = UserSession.getUserId();
		groupId = getIntent().getStringExtra("groupid");
		viewOnly = getIntent().getBooleanExtra("view_flag", false);
		loadGroupById();
		registerReceivers();
		initViews();
		refreshGroupInfo();
		refreshMeetRooms();
		applySkin();
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Clearing instance first makes the update broadcast branch skip this page. Dismissing the
		// dialog keeps it from outliving the window.
		instance = null;
		dismissProgress();
		unregisterReceivers();
		super.onDestroy();
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);

		groupNameLayout = (RelativeLayout) findViewById(R.id.rl_group_name);
		maximumLayout = (RelativeLayout) findViewById(R.id.rl_group_maximum);
		myNicknameLayout = (RelativeLayout) findViewById(R.id.rl_group_my_nicename);
		bgLayout = (LinearLayout) findViewById(R.id.groupdetial_activity_bg);
		titleLayout = (RelativeLayout) findViewById(R.id.group_title);
		loadLayout = (LinearLayout) findViewById(R.id.ll_group_detail_load);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.group_detail_str));
		quitButton = (Button) findViewById(R.id.btn_quit_group);
		chatButton = (Button) findViewById(R.id.btn_group_chat);
		
		groupNameText = (TextView) findViewById(R.id.tv_group_name);
		maximumText = (TextView) findViewById(R.id.tv_group_maximum);
		myNicknameText = (TextView) findViewById(R.id.tv_group_my_nicename);
		msgSwitchImage = (ImageView) findViewById(R.id.iv_group_msg_switch);
		detailScroll = (ScrollView) findViewById(R.id.sv_group_detail);
		
		// Room views are added to this container by refreshMeetRooms; it starts hidden.
		chatRoomsLayout = (LinearLayout) detailScroll.findViewById(R.id.ll_chat_rooms);
		chatRoomsLayout.setVisibility(View.GONE);

		titleLayout.setBackgroundResource(R.drawable.public_nav_bg);
		titleTextView.setTextColor(getResources().getColor(R.color.header_font_color));
		leftButton.setTextColor(getResources().getColor(R.color.button_top_navigation_item_text_default_color));
		Drawable datDrawable = getResources().getDrawable(R.drawable.selector_return_icon);
		datDrawable.setBounds(0, 0, datDrawable.getMinimumWidth(), datDrawable.getMinimumHeight());
		leftButton.setCompoundDrawables(datDrawable, null, null, null);

		// View-only mode removes the two buttons that act on membership or calls.
		if (viewOnly) {
			quitButton.setVisibility(View.GONE);
			chatButton.setVisibility(View.GONE);
		}

		friendsGrid = (GridView) findViewById(R.id.gv_friends_list);
		// A transparent selector and cache colour keep grid taps and scrolling from painting a
		// highlight or dark background.
		friendsGrid.setSelector(new ColorDrawable(0));
		friendsGrid.setBackgroundColor(0x00000000);
		friendsGrid.setCacheColorHint(0);
		friendsGrid.setHorizontalSpacing(1);
		friendsGrid.setVerticalSpacing(0);

		// This list is the adapter's data from here on; see the field comment.
		userList = new ArrayList<GroupUserEntity>();
		friendsAdapter = new GroupFriendAdapter(userList, this);
		friendsGrid.setAdapter(friendsAdapter);
		
		// Returning true for ACTION_MOVE swallows drags before the grid handles them, so the grid
		// does not scroll itself. Taps still reach it.
		friendsGrid.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return arg1.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		
		loadLayout.setVisibility(View.GONE);
		detailScroll.setVisibility(View.VISIBLE);
		titleTextView.setVisibility(View.VISIBLE);
		// The title format string takes a member count; it shows 0 until a member list arrives.
		String groupName = getString(R.string.group_detail_default_name);
		titleTextView.setText(String.format(groupName, 0));
		maximumText.setText(AppState.maxGroupMembers + "人");
	}

	/**
	 * Each change is guarded by a visibility check, so repeated calls do nothing after the first.
	 */
	private void showContentView(){
		if (loadLayout.getVisibility() == View.VISIBLE) {
			loadLayout.setVisibility(View.GONE);
		}
		if (detailScroll.getVisibility() == View.GONE) {
			detailScroll.setVisibility(View.VISIBLE);
		}
	}
	private void refreshGroupInfo() {
		// Rebuilds every detail field from group and userList. It does nothing while group is
		// null.
		if (group != null) {
			// Picks the adapter mode: 0 when view-only, 2 when the user created the group, 1 for
			// other members.
			if (viewOnly) {
				friendsAdapter.setMode(0);
			} else {
				if (group.getCreateuserid().equals(myUserId)) {
					friendsAdapter.setMode(2);
				} else {
					friendsAdapter.setMode(1);
				}
			}
			// When isgroupname is 0 a placeholder is shown instead of groupname.
			if (group.getIsgroupname() == 0) {
				groupNameText.setText("未命名");
			} else {
				groupNameText.setText(group.getGroupname());
			}
			// Nickname order: the locally held myNickname, then the group's gnickname, then
			// snickname, then a fixed "me" label.
			if (!StringUtils.isEmpty(myNickname)) {
				myNicknameText.setText(myNickname);
			} else if (!StringUtils.isEmpty(group.getGnickname())) {
				myNicknameText.setText(group.getGnickname());
			} else if (!StringUtils.isEmpty(group.getSnickname())) {
				myNicknameText.setText(group.getSnickname());
			} else {
				myNicknameText.setText("我");
			}
			maximumText.setText(AppState.maxGroupMembers + "人");

			// An acceptmsg of 1 shows the closed switch image. Any other value shows the open one,
			// taken from the theme when the theme type is not 0.
			if (group.getAcceptmsg() == 1) {
				if (ThemeManager.getThemeType() != 0) {
					msgSwitchImage.setImageResource(R.drawable.more_set_up_close);
				} else {
					msgSwitchImage.setImageResource(R.drawable.more_set_up_close);
				}
			} else {
				msgSwitchImage.setImageResource(R.drawable.more_set_up_open);
				if (ThemeManager.getThemeType() != 0) {
					msgSwitchImage.setImageDrawable(ThemeManager.getDrawable("more_set_up_open"));
				} else {
					msgSwitchImage.setImageResource(R.drawable.more_set_up_open);
				}
			}
			// Passes the calling members gathered by createMeetView to the grid and records how
			// many there are on the group.
			if (group.getGroupUserList() != null) {
				friendsAdapter.setCallingUsers(userMap);
				group.setCallingusers(userMap.size());
			}

			String groupName = getString(R.string.group_detail_default_name);
			titleTextView.setText(String.format(groupName, userList.size()));
			// Sorts in place with the creator id set, so the adapter shows the new order after the
			// notify below.
			MemberComparator comparator = new MemberComparator();
			comparator.setCreatorId(group.getCreateuserid());
			Collections.sort(userList, comparator);
			friendsAdapter.notifyDataSetChanged();
			// The label follows the server's callcount. For example, callcount 2 gives the join
			// label and 0 gives the start label.
			if (group.getCallcount() > 0) {
				chatButton.setText("加入多人聊天");
			} else {
				chatButton.setText("发起多人聊天");
			}
		}
	}

	private void refreshMeetRooms() {
		// Rebuilds userMap and adds one room view per meetList entry.
		if (group != null) {
			if (userMap == null) {
				userMap = new HashMap<String, GroupUserEntity>();
			}
			if (userMap != null) {
				userMap.clear();
			}
			if (meetList != null) {
				// meetCallId is assigned before the null check, so after the loop it holds the id
				// of the last entry.
				for ( int index = 0; index < meetList.size(); index++) {
					GroupMeetEntity meet = meetList.get(index);
					meetCallId = meet.getMeetcallid();
					if (meet != null) {
						// createMeetView puts each member with callstatus "200" into userMap,
						// which the size check below reads.
						View chatRoomItem = createMeetView(meet);
						chatRoomsLayout.addView(chatRoomItem);
					}
				}
				// The label here depends on calling members, not on callcount. In the 3000
				// handler, refreshGroupInfo runs next and sets the label again from callcount.
				if (userMap.size() > 0) {
					chatButton.setText("加入多人聊天");
				} else {
					chatButton.setText("发起多人聊天");
				}
			}
		}
	}

	private void registerReceivers() {
		// These four actions are handled by receiver. The registration is undone in onDestroy, so
		// the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.group.update.entity.action");
		filter.addAction("com.dorrerel.group.message.action");
		filter.addAction("com.dorrerel.group.chatting.exit.action");
		filter.addAction("com.dorrerel.group.not.in.session.action");
		registerReceiver(receiver, filter);
	}

	private void unregisterReceivers() {
		unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The chat-exit broadcast closes this page.
			if ("com.dorrerel.group.chatting.exit.action".equals(intent.getAction())) {
				GroupDetailActivity.this.finish();
			} else if ("com.dorrerel.group.not.in.session.action".equals(intent.getAction())) {
				// Marks that call of this group with state 1 in GroupManager. A broadcast without
				// the extra is ignored.
				if (intent.hasExtra("meetcallid")) {
					String meetCallId = intent.getStringExtra("meetcallid");
					GroupManager.getInstance().updateCallState(groupId, meetCallId, 1);
				}
			} else if ("com.dorrerel.group.update.entity.action".equals(intent.getAction())) {
				String groupId = intent.getStringExtra("groupid");
				// Acts only when the page is alive and the broadcast's group id matches the loaded
				// group. It redraws at once and then asks for fresh data with code 1002.
				if (getInstance() != null && getInstance().group != null && getInstance().group.getGroupid() != null && groupId != null) {
					if (getInstance().group.getGroupid().equals(groupId)) {
						getInstance().refreshGroupInfo();
						new GroupInfoTask(getInstance(), 1002).start(groupId);
					}
				}
			}
		}
	};

	
	private void loadGroupById() {
		// Starts the first load with code 1005 only when no group is held yet and an id was passed
		// in.
		if (group == null && !StringUtils.isEmpty(groupId)) {
			new GroupInfoTask(this, 1005).start(groupId);
		}
	}

	/**
	 * Shows "errno:content" when the error carries content, otherwise the default text. A null
	 * result shows nothing.
	 */
	private void showResultError(Map<String, Object> requestResult, String defaultMessage) {
		if (requestResult != null) {
			BaseEntityInfo error = (BaseEntityInfo) requestResult.get("error");
			if (error != null && !StringUtils.isEmpty(error.getContent())) {
				showToast("" + error.getErrno() + ":" + error.getContent());
			} else {
				showToast(defaultMessage);
			}
		}
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A null id list, as sent by confirmQuitGroup, is the quit request. Its answer arrives as code
	 * 4000. Needs group to be non-null.
	 */
	private void requestWithProgress(ArrayList<String> ids, String message) {
		if (NetworkUtil.isNetworkReady(true)) {
			progressDialog = new WaitDialog2(this);
			progressDialog.setMessage(message);
			new GroupMemberRequest(this, 4000).start(group.getGroupid(), ids);
		} else {
			showToast(getString(R.string.group_network_tips));
			dismissProgress();
		}
	}

	/**
	 * The answer arrives as code 4001. On success that branch merges pendingUsers into the grid.
	 */
	private void addMembers(ArrayList<String> userIds) {
		if (NetworkUtil.isNetworkReady(true)) {
			progressDialog = new WaitDialog2(this);
			progressDialog.setMessage("正在加入...");
			new GroupMemberRequest(this, 4001).start(group.getGroupid(), userIds, "0");
		} else {
			showToast(getString(R.string.group_network_tips));
			dismissProgress();
		}
	}

	private void uploadGroupInfo() {
		// The group is saved locally before any network check, so the local copy is current even
		// offline.
		if (group != null) {
			GroupManager.getInstance().saveGroup(group);
			GroupManager.getInstance().updateAcceptMsg(groupId, group.getAcceptmsg(), false);
			if (NetworkUtil.isNetworkReady(true)) {
				new GroupUploadRequest(this, 2000).start(group);
			} else {
				// Offline, it records in preferences that the group is not uploaded, along with
				// the group id. The 2000 answer sets the flag again.
				new PrefsStore(this).putBoolean("is_uploadedgroup", false);
				new PrefsStore(this).putString("key_groupid", groupId);
			}
		}
	}

	private void updateMyNickname() {
		if (group != null) {
			if (NetworkUtil.isNetworkReady(true)) {
				// The answer arrives as code 5000. On success that branch writes myNickname into
				// the user's row.
				new GroupNicknameRequest(this, 5000).start(group.getGroupid(), myUserId, myNickname);
			} else {
				showToast(getString(R.string.group_network_tips));
				dismissProgress();
			}
		}
	}

	private void confirmQuitGroup(String message) {
		showConfirmDialog(message, "确定", "取消", null, new OnDialogClickListener() {
			@Override
			public void onClick(Boolean arg0) {
				if (arg0) {
					// Confirming sends the quit request through requestWithProgress with no ids.
					requestWithProgress(null, "正在退出...");
				}
			}

		},0);
	}

	@Override
	public void onResult(int requestCode, Map requestResult) {
		// Only the 1005 branch uses delay. A null result is ignored entirely, and the error entry
		// is read once for all branches.
		long delay = 0;
		if (requestResult != null) {
			BaseEntityInfo error = (BaseEntityInfo) requestResult.get("error");
			if (requestCode == 1005) {
				group = (GroupEntity) requestResult.get("result");
				// A group with at least one member rebuilds the list and records the user's
				// nickname and own entry.
				if (group != null && group.getGroupUserList() != null && group.getGroupUserList().size() > 0) {
					groupId = group.getGroupid();
					userList.clear();
					for (GroupUserEntity user : group.getGroupUserList()) {
						userList.add(user);
						if (myUserId != null && myUserId.equals(user.getUserid())) {
							myNickname = user.getGnickname();
							this.selfUser = user;
						}
					}
					if (userMap != null) {
						userMap.clear();
					}
					refreshGroupInfo();
					// With members loaded, the room request waits 1000 ms. Without members, the
					// delay stays 0 and the content view is shown at once.
					delay = 1000;
				} else {
					showContentView();
				}
				dismissProgress();
				// The 3000 room request is posted on both paths. It falls back to just showing
				// content when group is null or there is no network.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (group != null && NetworkUtil.isNetworkReady(true)) {
							new GroupMemberRequest(GroupDetailActivity.this, 3000).start(group.getGroupid());
						} else {
							showContentView();
						}
					}
				}, delay);
			} else if (requestCode == 1001) {
				group = (GroupEntity) requestResult.get("result");

				// Same list rebuild as 1005, without setting selfUser or asking for rooms.
				if (group != null && group.getGroupUserList() != null) {
					groupId = group.getGroupid();
					userList.clear();
					for (GroupUserEntity user : group.getGroupUserList()) {
						userList.add(user);
						if (myUserId != null && myUserId.equals(user.getUserid())) {
							myNickname = user.getGnickname();
						}
					}
					if (userMap != null) {
						userMap.clear();
					}
					refreshGroupInfo();
					// Writes the call state to GroupManager with an empty call id: 0 when
					// callcount is above 0, otherwise 1.
					if (group.getCallcount() > 0) {
						GroupManager.getInstance().updateCallState(group.getGroupid(), "", 0);
					} else {
						GroupManager.getInstance().updateCallState(group.getGroupid(), "", 1);
					}
					
				} else {
					showContentView();
					if (103 == error.getErrno()) {
						showToast("该群不存在.");
						finish();
					}
				}
				dismissProgress();
			} else if (requestCode == 3000){
				// New rooms are appended to meetList before redrawing.
				List<GroupMeetEntity> meetLists = (List<GroupMeetEntity>) requestResult.get("result");
				if (meetLists != null) {
					if (meetList == null) {
						meetList = new ArrayList<GroupMeetEntity>();
					}
					meetList.addAll(meetLists);
				}
				refreshMeetRooms();
				// With rooms present, refreshGroupInfo passes userMap to the adapter. With none,
				// the adapter's calling set is cleared directly.
				if (meetList != null && meetList.size() > 0) {
					refreshGroupInfo();
				} else {
					friendsAdapter.setCallingUsers(null);
					friendsAdapter.notifyDataSetChanged();
				}
				showContentView();
				dismissProgress();
			} else if (requestCode == 2000) {
				GroupEntity entity = (GroupEntity) requestResult.get("result");
				// A non-null result marks the group as uploaded. Otherwise the flag is cleared and
				// the message setting is saved locally again.
				if (entity != null) {
					new PrefsStore(this).putBoolean("is_uploadedgroup", true);
				} else {
					new PrefsStore(this).putBoolean("is_uploadedgroup", false);
					GroupManager.getInstance().updateAcceptMsg(groupId, group.getAcceptmsg(), false);
					// Errno 105, which the code reports with a group-no-longer-exists toast, sets
					// the flag back to true and deletes the local group after 1 s.
					if (error != null && error.getErrno() == 105) {
						new PrefsStore(this).putBoolean("is_uploadedgroup", true);
						showToast("该群已不存在");
						handler.postDelayed(new Runnable() {
							public void run() {
								GroupManager.getInstance().deleteGroup(groupId);
							}
						}, 1000);
					}
				}
			} else if(requestCode == 5000) {
				// Success needs an error object with errno 0; a missing error object counts as
				// failure.
				if (error != null && error.getErrno() == 0) {
					updateSelfNickname();
					showToast("修改群昵称成功");
				} else {
					showResultError(requestResult, "更新失败！");
				}
				dismissProgress();
			} else if (requestCode == 4000) {
				dismissProgress();
				// Errno -2 and any other non-zero errno except 105 show a failure toast and stop.
				// Errno 105 continues on like success.
				if (error != null && error.getErrno() != 0) {
					if (error.getErrno() == 105) {
						showToast("该群已不存在");
					} else if (error.getErrno() == -2){
						showToast("退出失败");
					} else {
						showResultError(requestResult, "退出失败");
					}
					if (error.getErrno() != 105) {
						return;
					}
				}
				// Deletes the local group, returns RESULT_OK with deleteFlag, and finishes after
				// 500 ms.
				GroupManager.getInstance().deleteGroup(groupId);
				// The record page that opened this one closes and drops the group's calls.
				setResult(RESULT_OK, new Intent().putExtra("deleteFlag", true));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GroupDetailActivity.this.finish();
					}
				}, 500);
			} else if (requestCode == 4002) {
				dismissProgress();
				// The error is shown, but the group is deleted and the page finishes after 1 s
				// either way.
				if (error != null && error.getErrno() != 0) {
					if (error.getErrno() == 105) {
						showToast("该群已不存在");
					} else if (error.getErrno() == -2){
						showToast("删除失败");
					} else {
						showResultError(requestResult, "删除失败");
					}
				}
				GroupManager.getInstance().deleteGroup(groupId);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GroupDetailActivity.this.finish();
					}
				}, 1000);
			} else if (requestCode == 4003) {
				dismissProgress();
				// A non-zero errno only shows the error, with no reset and no refresh.
				if (error != null && error.getErrno() != 0) {
					showResultError(requestResult, "删除失败");
				} else {
					if (error != null && error.getErrno() == -2){
						showToast("删除失败");
					} else if (error != null && error.getErrno() == 0 && !StringUtils.isEmpty(removingUserId) && userList != null) {
						// The lookup uses a probe holding only the user id. It finds the row only
						// if GroupUserEntity.equals matches on the user id alone.
						GroupUserEntity removingUser = new GroupUserEntity();
						removingUser.setUserid(removingUserId);
						int index = userList.indexOf(removingUser);
						if (index != -1) {
							userList.remove(index);
						}
						if (friendsAdapter != null) {
							friendsAdapter.notifyDataSetChanged();
						}
					}
					// Reached with errno 0 or with no error object. Either way the id is cleared
					// and a 1002 refresh follows.
					removingUserId = "";
					new GroupInfoTask(this, 1002).start(groupId);
				}
			} else if (requestCode == 4001) {
				dismissProgress();
				if (error != null && error.getErrno() != 0) {
					// For errno 101 and 102 the server's own content is shown. Other errors show a
					// failure text. Every path ends with a 1002 refresh.
					if (error.getErrno() != 101 && error.getErrno() != 102) {
						if (error.getErrno() == -2){
							showToast("加入失败");
						} else {
							showResultError(requestResult, "加入失败");
						}
						new GroupInfoTask(this, 1002).start(groupId);
					} else {
						showToast(error.getContent());
						new GroupInfoTask(this, 1002).start(groupId);
						showToast(error.getContent());
					}
				} else {
					if (error != null && error.getErrno() == 0 && pendingUsers != null && userList != null) {
						// Adds picked users that are not already in the list, using the same
						// equals-based lookup, then empties pendingUsers.
						for (GroupUserEntity user : pendingUsers) {
							int existIndex = userList.indexOf(user);
							if (existIndex == -1) {
								userList.add(user);
							}
						}
						if (friendsAdapter != null) {
							friendsAdapter.notifyDataSetChanged();
						}
						pendingUsers.clear();
					}
					new GroupInfoTask(this, 1002).start(groupId);
				}
			} else if (requestCode == 1002) {
				// Clears the unread flag, keeps the old group if the result is null, and rebuilds
				// the list only when members came back.
				GroupManager.getInstance().updateUnreadFlag(groupId, false);
				GroupEntity result = (GroupEntity) requestResult.get("result");
				if (result != null) {
					group = result;
				}
				if (result != null && result.getGroupUserList() != null) {
					userList.clear();
					for (GroupUserEntity user : group.getGroupUserList()) {
						userList.add(user);
						if (myUserId != null && myUserId.equals(user.getUserid())) {
							myNickname = user.getGnickname();
						}
					}
					refreshGroupInfo();
				}
				dismissProgress();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case 100:
					String groupName = data.getStringExtra("content");
				    // A null or blank name is ignored, so nothing is saved or uploaded.
				    if (groupName == null || TextUtils.isEmpty(groupName.trim())) {
				    	return;
				    }
					groupNameText.setText(groupName);
					group.setGroupname(groupName);
					// Writes the name to the view, the entity and local storage, then uploads the
					// whole group.
					GroupManager.getInstance().updateGroupName(group.getGroupid(), groupName);
					uploadGroupInfo();
					break;
				case 101:
					myNickname = data.getStringExtra("content");
	                // A null result becomes empty. The same display fallback as refreshGroupInfo
	                // then applies, and the new value is sent to the server.
	                if (myNickname == null) {
	               	 	myNickname = "";
	                }
	                if (!StringUtils.isEmpty(myNickname)) {
						myNicknameText.setText(myNickname);
					} else if (!StringUtils.isEmpty(group.getGnickname())) {
						myNicknameText.setText(group.getGnickname());
					} else if (!StringUtils.isEmpty(group.getSnickname())) {
						myNicknameText.setText(group.getSnickname());
					} else {
						myNicknameText.setText("我");
					}
					updateMyNickname();
					break;
				case 103:
					// The add request goes out before the list is cleared. The grid is refilled by
					// the 4001 merge and the 1002 refresh that follows.
					ArrayList<String> userIds = data.getStringArrayListExtra("userIds");
					if (userIds != null) {
						addMembers(userIds);
					}
					String json = data.getStringExtra("userListJson");
					if (!StringUtils.isEmpty(json)) {
						userList.clear();
						pendingUsers = new Gson().fromJson(json, new TypeToken<List<GroupUserEntity>>(){}.getType());
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				// Uploads the group only when the switch was toggled. It always rebuilds the
				// avatar before finishing; the back key does the same.
				if (msgSwitchChanged && group != null) {
					uploadGroupInfo();
				}
				updateGroupAvatar();
				finish();
				break;
			case R.id.btn_group_chat:
				// 防止连续点击
				if (lastClickTime == 0) {
					// Example: taps at 1000 ms and 1200 ms; the second is dropped since 200 < 250.
					// A tap at 1300 ms passes and becomes the new stamp.
					lastClickTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() - lastClickTime < 250) {
						return;
					}
					lastClickTime = System.currentTimeMillis();
				}
				if (group == null && !viewOnly) {
					return;
				}
				// 连接网络
				if (NetworkUtil.isNetworkReady(true)) {
					// With no live room, opens a new chat with an empty call id.
					if (StringUtils.isEmpty(meetCallId)) {
						Intent intent = new Intent();
						intent.putExtra("groupid", group.getGroupid());
						intent.putExtra("meetcallid", "");
						intent.putExtra("groupname", group.getGroupname());
						intent.setClass(this, GroupChattingActivity.class);
						startActivity(intent);
					} else {
						// Joins the existing room. It passes the user as caller and as the only
						// id, with addGroupFlag. The user's own entry is added as JSON when known.
						ArrayList<String> userIds = new ArrayList<String>();
						userIds.add(myUserId);
						Intent intent = new Intent();
						intent.putExtra("caller", myUserId);
						intent.putExtra("groupid", group.getGroupid());
						intent.putExtra("groupname", group.getGroupname());
						intent.putExtra("userIds", userIds);
						intent.putExtra("addGroupFlag", true);
						if (userList != null && userList.size() > 0 && selfUser != null) {
							Gson gson = new Gson();
							List<GroupUserEntity> users = new ArrayList<GroupUserEntity>();
							users.add(selfUser);
							intent.putExtra("userListJson", gson.toJson(users));
						}
						intent.putExtra("meetcallid", meetCallId);
						intent.setClass(this, GroupChattingActivity.class);
						startActivity(intent);
					}
					// After launching, a pinned group gets a new operation time. Every group gets
					// a new last-modified time and its unread flag cleared locally.
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if (group.getTop() == 1) {
						group.setOperationTime(formater.format(new Date()));
					}
					group.setLastmodefied(formater.format(new Date()));
					GroupManager.getInstance().updateLastModified(group.getGroupid(), group.getLastmodefied());
					GroupManager.getInstance().updateUnreadFlag(group.getGroupid(), false);
				} else {
					showToast("网络连接异常！");
				}
				// The analytics event is logged whether or not the network was ready.
				MobclickAgent.onEvent(this, "GroupDetailChatClick");
				break;
			case R.id.rl_group_name:
				if (this.group != null) {
					Intent nameIntent = new Intent();
					// Type 1 edits the group name; the answer arrives in onActivityResult with
					// code 100.
					nameIntent.putExtra("type", 1);
					nameIntent.putExtra("content", groupNameText.getText().toString());
					nameIntent.setClass(this, GroupDetailSettingActivity.class);
					startActivityForResult(nameIntent, 100);
				}
				break;
			case R.id.rl_group_my_nicename:
				if (this.group != null) {
					Intent nicknameIntent = new Intent();
					// Type 2 edits the user's nickname; the answer arrives with code 101.
					nicknameIntent.putExtra("type", 2);
					nicknameIntent.putExtra("content", myNicknameText.getText().toString());
					nicknameIntent.setClass(this, GroupDetailSettingActivity.class);
					startActivityForResult(nicknameIntent, 101);
				}
				break;
			case R.id.rl_group_msg_switch:
				if (this.group != null) {
					// Toggling needs network, even though the upload itself waits until the page
					// is left.
					if (!NetworkUtil.isNetworkReady(true)) {
						showToast("网络异常，请检查网络！");
						return;
					}
					msgSwitchChanged = true;
					// Flips acceptmsg between 0 and 1: 0 becomes 1 and shows the closed image, 1
					// becomes 0 and shows the open one. The value is saved locally right away.
					if (group.getAcceptmsg() == 0) {
						group.setAcceptmsg(1);
						if (ThemeManager.getThemeType() == 0) {
							msgSwitchImage.setImageResource(R.drawable.more_set_up_close);
						} else {
							if (ThemeManager.getDrawable("more_set_up_close") != null) {
								msgSwitchImage.setImageResource(R.drawable.more_set_up_close);
							}
						}
					} else {
						group.setAcceptmsg(0);
						if (ThemeManager.getThemeType() == 0) {
							msgSwitchImage.setImageResource(R.drawable.more_set_up_open);
						} else {
							if (ThemeManager.getDrawable("more_set_up_open") != null) {
								msgSwitchImage.setImageDrawable(ThemeManager.getDrawable("more_set_up_open"));
							} else {
								msgSwitchImage.setImageResource(R.drawable.more_set_up_open);
							}
						}
					}
					GroupManager.getInstance().saveAcceptMsg(group.getGroupid(), group.getAcceptmsg());
				}
				break;
			case R.id.btn_quit_group:
				if (group != null && !viewOnly && group != null) {
					confirmQuitGroup("执行该操作，将会退出该多人通话群，并删除与其相关的多人通话记录信息，是否确定删除并退出？");
				}
				break;
			default:
				break;
		}
	}

	public static GroupDetailActivity getInstance() {
		// Returns the live page or null after onDestroy.
		return instance;
	}

	@SuppressLint("CutPasteId")
	private View createMeetView(final GroupMeetEntity meet) {
          // Builds one room card with 15 dp side margins and a 25 dp bottom margin.
          View view = LayoutInflater.from(this).inflate(R.layout.group_chat_room, null);
  		  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
  		  								LinearLayout.LayoutParams.MATCH_PARENT, 
  		  								LinearLayout.LayoutParams.WRAP_CONTENT);
  		  params.setMargins(DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 15),  DensityUtil.dip2px(this, 25)); 
  		  view.setLayoutParams(params);
  		  ImageView imageView = (ImageView)view.findViewById(R.id.iv_chat_state_icon);
  		  TextView textView = (TextView)view.findViewById(R.id.tv_chat_start_time);
  		  Button button = (Button)view.findViewById(R.id.btn_add_chat_room);
  		  // The state icon's drawable must be an AnimationDrawable, or this cast throws.
  		  AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
    	  animationDrawable.start();
    	  try {
  			// Shows the room's start as hours and minutes. If createtime does not parse, the
  			// current time is shown instead.
  			Date time = dateFormat.parse(meet.getCreatetime());
  			textView.setText(timeFormat.format(time));
  		  } catch (ParseException e) {
  			e.printStackTrace();
  			textView.setText(timeFormat.format(new Date()));
  		  }
    	  button.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			// 防止连续点击
    			if (lastClickTime == 0) {
    				lastClickTime = System.currentTimeMillis();
    			} else {
    				if (System.currentTimeMillis() - lastClickTime < 250) {
    					return;
    				}
    			}
    			// Opens the chat page for this room's call id. The button is hidden right after it
    			// is set up.
    			if (NetworkUtil.isNetworkReady(true)) {
    				Intent intent = new Intent();
    				intent.putExtra("groupid", group.getGroupid());
    				intent.putExtra("meetcallid", meet.getMeetcallid());
    				intent.putExtra("groupname", group.getGroupname());
    				intent.setClass(instance, GroupChattingActivity.class);
    				startActivity(intent);
    			} else {
    				showToast("网络连接异常！");
    			}
    		}
    	  });
    	  button.setVisibility(View.GONE);
    	  // 添加成员方块
    	  LinearLayout picLayout = (LinearLayout)view.findViewById(R.id.ll_chatting_friends);
    	  // Only members whose callstatus is "200" get a tile. Each of them is also put into
    	  // userMap, which refreshMeetRooms counts.
    	  if (meet != null && meet.getArrayList() != null) {
    		  int totals = meet.getArrayList().size();
    		  for (int index = 0; index < totals; index++) {
    			  GroupUserEntity user = (GroupUserEntity) meet.getArrayList().get(index);
    			  if (user != null && "200".equals(user.getCallstatus())) {
    				  View memberView = createMemberView(R.drawable.head_icon_1, user);
    				  picLayout.addView(memberView);
    				  userMap.put(user.getUserid(), user);
    			  }
    		  }
    	  }
	      return view;
	}
	
	private void updateGroupAvatar() {
		// Builds the group avatar from at most the first 9 members, using a default picture where
		// none is found.
		if (userList != null && userList.size()>0) {
			String groupname = "";
			ArrayList<Bitmap> avatars = new ArrayList<Bitmap>();
			int totals = userList.size()>9?9:userList.size();
			for (int index = 0; index < totals; index++) {
				GroupUserEntity user = userList.get(index);
				Bitmap avatar = null;
				String name = "";
				// The user's own avatar is used, but the user's own name is never added to the
				// generated name.
				if (user.getUserid().equals(myUserId)) {
					avatar = GroupAvatarUtil.getMyAvatar();
				} else {
					avatar = GroupAvatarUtil.getUserAvatar(user.getUserid());
					name = GroupAvatarUtil.getUserName(user.getUserid());
				}
				if (avatar != null) {
					avatars.add(avatar);
				}else{
					avatars.add(GroupAvatarUtil.getDefaultAvatar(this));
				}
				// Names join with "、" and skip empty or "未知" ones. For example, A and B give
				// "A、B", and A alone gives "A…".
				if (!StringUtils.isEmpty(name) && !name.equals("未知")) {
					if (!StringUtils.isEmpty(groupname)) {
						groupname = groupname + "、" + name;
					} else {
						groupname = name;
					}
				}	
			}
			if (!StringUtils.isEmpty(groupname) && groupname.indexOf("、") == -1) {
				groupname =  groupname + "…";
			}
			if (avatars != null && avatars.size()>0) {
				Bitmap groupBitmap = GroupAvatarUtil.combineAvatars(avatars);
				if (groupBitmap != null) {
					GroupAvatarUtil.saveGroupAvatar(groupBitmap, groupId);
					GroupManager.getInstance().onGroupAvatarChanged(groupId);
				}
			}
			String currentGroupName = groupNameText.getText().toString();
			// A missing group or empty stored name gets the generated name. A real name on screen,
			// not the placeholder and not empty, keeps the group's name. Otherwise the generated
			// name is used.
			if (group == null || StringUtils.isEmpty(group.getGroupname())) {
				GroupManager.getInstance().updateGroupName((group == null? groupId: group.getGroupid()), groupname);
			} else if (!"未命名".equals(currentGroupName) && !StringUtils.isEmpty(currentGroupName)) {
				GroupManager.getInstance().updateGroupName(group.getGroupid(), group.getGroupname());
			} else {
				GroupManager.getInstance().updateGroupName((group == null? groupId: group.getGroupid()), groupname);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same upload and avatar work as the left button, then lets the superclass handle
		// the back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (msgSwitchChanged && group != null) {
				uploadGroupInfo();
			}
			updateGroupAvatar();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	private void loadHeadImage(String headImage, ImageView headIcon, int defaultResId) {
		ImageLoader.getInstance().displayImage(headImage, headIcon, AppUtils.createDisplayImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
				// On failure the default head is shown. On success the bitmap is set only if one
				// arrived.
				if (arg1 != null && arg1 instanceof ImageView) {
					loadDefaultHead((ImageView) arg1);
				}
			}
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap headImage) {
				if (arg1 != null && arg1 instanceof ImageView && headImage != null) {
					((ImageView) arg1).setImageBitmap(headImage);
				}
			}
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	private void loadDefaultHead(ImageView imageView) {
		// Theme 0 sets the image resource; other themes set the themed drawable as the background.
		if (ThemeManager.getThemeType() == 0) {
			imageView.setImageResource(R.drawable.head_icon_1);
		}else{
			imageView.setBackgroundDrawable(ThemeManager.getDrawable("head_icon_1"));
		}
	}
	
	private View createMemberView(int defaultHead, GroupUserEntity user) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.group_friend_header, null);
        view.setLayoutParams(params);
        ImageView headImage = (ImageView)view.findViewById(R.id.iv_friend_header);
		TextView name = (TextView)view.findViewById(R.id.tv_friend_name);
		// Label order for others: gnickname, mapped contact name, snickname, remark, username,
		// then "未知". The user always sees a fixed "me" label.
		if (user.getUserid().equals(myUserId)) {
			name.setText("我");
		} else {
			if (!StringUtils.isEmpty(user.getGnickname())) {
				name.setText(user.getGnickname());
			} else if (!StringUtils.isEmpty(user.getMappingContactShowName())) {
				name.setText(user.getMappingContactShowName());
			} else if (!StringUtils.isEmpty(user.getSnickname())) {
				name.setText(user.getSnickname());
			} else if (!StringUtils.isEmpty(user.getRemark())) {
				name.setText(user.getRemark());
			} else if (!StringUtils.isEmpty(user.getUsername())) {
				name.setText(user.getUsername());
			} else {
				name.setText("未知");
			}
		}
		loadHeadImage(user.getImageurl(), headImage, defaultHead);
        return view;
	}
	
	public void updateSelfNickname() {
		if (group != null) {
			// Finds the user's row by a probe holding only the user id, then writes myNickname
			// into it.
			GroupUserEntity user = new GroupUserEntity();
			user.setUserid(myUserId);
			int index = userList.indexOf(user);
			if (index != -1) {
				userList.get(index).setGnickname(myNickname);
				friendsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void applySkin() {
		super.applySkin();
		// Only non-default themes replace the title, background, row selectors, divider colours
		// and button backgrounds.
		if (ThemeManager.getThemeType() != 0) {
			titleLayout.setBackgroundDrawable(ThemeManager.getDrawable("public_nav_bg"));

			bgLayout.setBackgroundDrawable(ThemeManager.getDrawable("public_bg.9"));

			ColorDrawable dtColorDrawable = new ColorDrawable(Color.WHITE);
			Drawable hoverDrawable = ThemeManager.getDrawable("list_press_color.9-1");
			groupNameLayout.setBackgroundDrawable(ThemeManager.createSelector(dtColorDrawable, hoverDrawable));
			
			dtColorDrawable = new ColorDrawable(Color.WHITE);
			hoverDrawable = ThemeManager.getDrawable("list_press_color.9-2");
			maximumLayout.setBackgroundDrawable(ThemeManager.createSelector(dtColorDrawable, hoverDrawable));
			
			dtColorDrawable = new ColorDrawable(Color.WHITE);
			hoverDrawable = ThemeManager.getDrawable("list_press_color.9-3");
			myNicknameLayout.setBackgroundDrawable(ThemeManager.createSelector(dtColorDrawable, hoverDrawable));
			
			// A missing or unparsable theme header colour is ignored, so the colour set in
			// initViews stays.
			if (ThemeManager.themeConfig != null) {
				try {
					String headerFont = ThemeManager.themeConfig.getString("header_font_color");
					if (!headerFont.equals("")) {
						titleTextView.setTextColor(Color.parseColor(headerFont));
					}
				} catch (Exception e) {
				}
			}

			Drawable datDrawable = ThemeManager.getDrawable("return_icon_normal");
			Drawable dadDrawable = ThemeManager.getDrawable("return_icon_pressed");
			ThemeManager.applyTextColor("button_top_navigation_item_text_default_color", leftButton);
			datDrawable = ThemeManager.createSelector(datDrawable, dadDrawable);
			datDrawable.setBounds(0, 0, datDrawable.getMinimumWidth(), datDrawable.getMinimumHeight());
			leftButton.setCompoundDrawables(datDrawable, null, null, null);

			GroupDetailActivity.this.findViewById(R.id.iv_group_detail_line1).setBackgroundColor(ThemeManager.getColor("list_Line_color"));

			GroupDetailActivity.this.findViewById(R.id.iv_group_detail_line2).setBackgroundColor(ThemeManager.getColor("list_Line_color"));

			// The open image shows only when a group is loaded and acceptmsg is not 1. A null
			// group falls to the closed image.
			if (group != null && group.getAcceptmsg() != 1) {
				if (ThemeManager.getDrawable("more_set_up_open") != null) {
					msgSwitchImage.setImageDrawable(ThemeManager.getDrawable("more_set_up_open"));
				}
			} else {
				msgSwitchImage.setImageResource(R.drawable.more_set_up_close);
			}

			Drawable bottomButton = ThemeManager.getDrawable("bottom_button_color_normal.9-GroupDetailActivity");
			Drawable bottomButtonPressed = ThemeManager.getDrawable("bottom_button_color_pressed.9-GroupDetailActivity");
			chatButton.setBackgroundDrawable(ThemeManager.createSelector(bottomButton, bottomButtonPressed));

		}
	}
	
	public void showDeleteDialog(final String userId) {
		final CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setTitle(R.string.diao_title_string);
		dialog.setMessage("你确定要删除吗？");
		// The dialog stays open on clicks and cannot be cancelled, so the callback dismisses it
		// itself. Only OK removes the member.
		dialog.setDismissOnClick(false);
		dialog.setCancelable(false);
		dialog.setButtonText(getResources().getString(R.string.user_login_btn_ok),
				getResources().getString(R.string.dialog_cancel), null);
		dialog.configure(CustomzieHelp.DialogType.ok_cancel, new DialogCallback() {
			@Override
			public void onPick(CustomzieHelp.DialogPick pick, CustomizeDialog d, Object tag1, Object tag2) {
				if (pick == CustomzieHelp.DialogPick.ok) {
					removeMember(userId);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	public void removeMember(String userId) {
		// The user's own id is refused with a toast. Any other id is sent alone with code 4003,
		// and the 4003 branch removes it from the grid.
		removingUserId = userId;
		if (myUserId.equals(userId)) {
			showToast("不能删除自己！");
			return;
		}
		if (NetworkUtil.isNetworkReady(true)) {
			progressDialog = new WaitDialog2(this);
			progressDialog.setMessage("正在移除...");
			ArrayList<String> userIds = new ArrayList<String>();
			userIds.add(userId);
			new GroupMemberRequest(this, 4003).start(group.getGroupid(), userIds);
		} else {
			showToast(getString(R.string.group_network_tips));
			dismissProgress();
		}
	}
}
