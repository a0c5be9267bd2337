/*
 * Lets the user pick friends for a group action: either starting a multi-person call or returning
 * a selection to the caller, depending on the select_type extra. onCreate reads the extras, builds
 * the views, optionally fetches the group's members, then loads friends. Task results come back
 * through onResult, which onData forwards to. onResult fills the friend list, the invite-candidate
 * header and the letter bar, or acts on group-create, call-create and join results. Selection is
 * split between the GroupUserAdapter and the inviteList header rows, counted by groupSelectedCount
 * and selectedFriendCount, and updateButtons and the selected-list panel read both. The bottom
 * buttons then build a result Intent or start GroupChattingActivity, and finish.
 */
package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.WaitDialog2;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.adapter.FriendAdapter;
import com.dorrerel.superphone.friends.task.FriendListLoadTask;
import com.dorrerel.superphone.group.adapter.GroupUserAdapter;
import com.dorrerel.superphone.group.adapter.SelectedUserAdapter;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.task.GroupInfoTask;
import com.dorrerel.superphone.group.task.GroupSelectedFriendsTask;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.more.share.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 选择威华好友
 */
public class SelectDorreRelFriendsActivity extends BaseActivity implements ResultCallback, MapCallback {
	
	/**
	 * Side index bar. It starts with A to Z plus #, and the 6000 result replaces these with only
	 * the letters present in the loaded list.
	 */
	SideBar letterBar;
	private EditText searchInput;

	TextView titleView;
	private WaitDialog2 loadingDialog;

	Button leftButton;
	private ListView selectedListView;

	LinearLayout contentLayout;
	private TextView headerTitle1;
	private TextView headerTitle2;

	/**
	 * Group id from the intent. When it is non-empty, onCreate fetches that group's members as
	 * invite candidates, and create-session passes it on to GroupChattingActivity.
	 */
	private String groupId;
	private String p2pCaller;
	private String p2pAnswer;
	/**
	 * Ids passed in as already chosen, plus the p2p caller and answerer; never null after
	 * onCreate. These ids are left out of the invite candidates and subtracted from the member
	 * limit shown in the header.
	 */
	ArrayList<String> selectedIds;

	/** 选择好友类型 */
	int selectType;
	
	int defaultTimeout = 5000;
	/** 好友列表 */
	ListView userListView; 
	/**
	 * Friend list given to the adapter's constructor. The 6000 result refills it in place rather
	 * than reassigning it, and getInitialsByLetter searches it.
	 */
	List<GroupUserEntity> userList = new ArrayList<GroupUserEntity>();
	
	private RelativeLayout navBar;
	private RelativeLayout searchLayoutBox;
	private RelativeLayout searchLayout;
	
	/** 好友列表适配器 */
	GroupUserAdapter userAdapter;
	
	FriendAdapter friendAdapter;
	
	/**发起多人通话时的底部栏**/
	private LinearLayout bottomButtonBox1;
	private LinearLayout headerTitleLayout1;
	private LinearLayout headerTitleLayout2;
	/**选择好友时的底部栏**/
	private LinearLayout bottomButtonBox2;
	private Button selectGroupButton;
	private Button selectNumberButton1;
	private Button selectNumberButton2;
	private Button createSessionButton;
	

	/** 字母悬浮提示背景 */
	LinearLayout letterPopTip;
	/** 字母悬浮提示背景 */
	TextView letterPopTipTop;
	private ScrollView letterPopTipScroll;
	LinearLayout letterPopTipBottom;
	

	/**
	 * Handles what 1 by dismissing loading and toasting the String in obj. Handles what 2 by
	 * reading groupid and meetcallid from a Map in obj and then opening or returning the call, in
	 * the same way as the 2003 branch of onResult.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoading();
				String errMsg = (String) msg.obj;
				showToast(errMsg);
				break;
			case 2:
				dismissLoading();
				// Any running GroupChattingActivity instance is released and cleared before a new
				// call is opened or returned.
				if (GroupChattingActivity.instance != null) {
					GroupChattingActivity.instance.release();
					GroupChattingActivity.instance = null;
				}
				Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
				String groupid = (String) resultMap.get("groupid");
				String meetcallid = (String) resultMap.get("meetcallid");
				Intent intent = new Intent();
				intent.putExtra("groupid", groupid);
				intent.putExtra("meetcallid", meetcallid);
				intent.putStringArrayListExtra("userIds", userAdapter.getSelectedIds());
				intent.putExtra("userListJson", new Gson().toJson(userAdapter.getSelectedUsers()));
				// Only the exact empty string is treated as failure here.
				if ("".equals(groupid)) {
					showToast("发起多人通话失败！");
				} else {
					// Type 3 hands the call ids back to the caller through setResult; other types
					// open GroupChattingActivity themselves.
					if (selectType == 3) {
						setResult(RESULT_OK, intent);
					} else {
						intent.setClass(SelectDorreRelFriendsActivity.this, GroupChattingActivity.class);
						startActivity(intent);
					}
					finish();
				}
				break;
			}
		}
	};
	
	
	/** 定制布局 */
	private LinearLayout contentBox;
	

	/**可邀请列表中已选择的好友数*/
	int selectedFriendCount = 0;
	
	/**好友列表中已选择的好友数*/
	public int groupSelectedCount = 0;
	
	/**
	 * Used only in the header title text; initHeader and showCandidates recompute it.
	 */
	int maxInvite = 9;
	
	/**可以邀请的好友列表*/
	List<GroupUserEntity> inviteList = new ArrayList<GroupUserEntity>();
	

	/**
	 * Text color for the disabled bottom buttons. applySkin may replace it with the theme's
	 * no_click_color, and updateButtons falls back to the default when it is empty.
	 */
	private String normalColor = "#9ae4be";
	
	long unusedTime = 0L;
	

	/**
	 * With no cached AppState.friends it starts a network FriendListLoadTask. Otherwise it goes
	 * straight to GroupSelectedFriendsTask under code 6000, whose result onResult uses to fill the
	 * list. friendListReceiver also calls this to reload.
	 */
	final void loadFriends(){
		if (AppState.friends==null || AppState.friends.size()==0) {
			//网络方式异步加载请求
			new FriendListLoadTask(this).execute();
		}else{
			//直接读取Map
			new GroupSelectedFriendsTask(this, 6000).start(selectedIds);
		}
		// A fresh dialog replaces the field on each call. dismissLoading later dismisses it and
		// sets the field to null, so a second dismiss does nothing.
		loadingDialog = new WaitDialog2(SelectDorreRelFriendsActivity.this);
	}
	
	/**
	 * Shows the bundled head icon with corners rounded by 8dp, converted to pixels for this
	 * screen, which is the same radius used for loaded images.
	 */
	private void loadDefaultHead(ImageView imageHead) {
		Drawable headDrawable = getResources().getDrawable(R.drawable.head_icon_1);
		Bitmap originBitmap = BitmapUtils.drawableToBitmap(headDrawable);
		Bitmap roundBitmap = BitmapUtils.roundCorners(originBitmap, (float) DensityUtil.dip2px(this, 8.0F));
		imageHead.setImageBitmap(roundBitmap);
	}
	/**
	 * 显示可邀请好友
	 * @param userList
	 */
	private void showCandidates(List<GroupUserEntity> userList){
		// Candidates are the group's members not already in selectedIds. With an empty selectedIds
		// no candidates are kept, so the candidate section stays hidden.
		inviteList.clear();
		if (!selectedIds.isEmpty()) {
			for(GroupUserEntity user: userList){
				if (!selectedIds.contains(user.getUserid())) {
					inviteList.add(user);
				}
			}
		}
		if (!inviteList.isEmpty()) {
			headerTitleLayout1.setVisibility(View.VISIBLE);
			// Example: with maxGroupMembers 20, 3 preselected ids and 4 candidates, the title
			// shows a limit of 13.
			maxInvite = AppState.maxGroupMembers-selectedIds.size()-inviteList.size();
			headerTitle2.setText("可邀请好友（最多"+maxInvite+"人）");
			
			// Rows are rebuilt from scratch, so a repeated 1002 result does not duplicate them.
			contentLayout.removeAllViews();
			for(int i=0; i<inviteList.size(); i++){
				final GroupUserEntity user = inviteList.get(i);
				View itemView = LayoutInflater.from(this).inflate(R.layout.group_select_dorrerel_friends_header_item, null);
				final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
				final ImageView imageHead = (ImageView) itemView.findViewById(R.id.iv_headimg);
				final TextView tvShowname = (TextView) itemView.findViewById(R.id.tv_showname);
				final TextView tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
				String imgUrl = user.getImageurl();
				if (!StringUtils.isEmpty(imgUrl)) {
					// The loaded image is rounded with the same 8dp radius; on failure the default
					// head is shown instead.
					ImageLoader.getInstance().displayImage(imgUrl, imageHead, AppUtils.createDisplayImageOptions(), new ImageLoadingListener(){

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Bitmap circleImage = BitmapUtils.roundCorners(loadedImage, (float) DensityUtil.dip2px(SelectDorreRelFriendsActivity.this, 8.0F));
							imageHead.setImageBitmap(circleImage);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loadDefaultHead(imageHead);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
						
					});
				} else {
					loadDefaultHead(imageHead);
				}
				tvShowname.setText(user.getShowname());
				checkBox.setChecked(user.isSelected());
				tvPhone.setText(user.getUsername());
				// Clicking a row flips the user's selected flag and checkbox together. This toggle
				// and the selected-list click both adjust selectedFriendCount so it follows the
				// checked candidates.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!user.isSelected()) {
							checkBox.setChecked(true);
							user.setSelected(true);
							selectedFriendCount++;
						} else{
							checkBox.setChecked(false);
							user.setSelected(false);
							selectedFriendCount--;
						}
						updateButtons();
					}
				});
				
				if (i == inviteList.size() - 1) {
					// 最后一项不显示分隔线
					View line = itemView.findViewById(R.id.ll_item_bottom_line);
					line.setVisibility(View.GONE);
				}
				// The userid tag identifies which candidate this row shows.
				itemView.setTag(user.getUserid());
				contentLayout.addView(itemView);
			}
		}
	}
	
	
	/**
	 * Toasts the server's error content when the result holds a BaseEntityInfo under "error" with
	 * non-empty content, and otherwise the given fallback. A null result shows nothing.
	 */
	private void handleError(Map<String, Object> result, String defaultMessage){
		if (result!=null) {
			BaseEntityInfo error = (BaseEntityInfo) result.get("error");
			if (error!=null && !StringUtils.isEmpty(error.getContent())) {
				showToast(error.getContent());
			} else {
				showToast(defaultMessage);
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		titleView = (TextView) findViewById(R.id.titleTextView);//标题
		
		leftButton = (Button) findViewById(R.id.leftButton);//左按钮
		leftButton.setVisibility(View.VISIBLE);
		searchLayoutBox=(RelativeLayout) findViewById(R.id.contact_search_layout_box);
		
		searchLayout=(RelativeLayout) findViewById(R.id.contact_search_layout);//搜索的外边框
		final ImageView textClearImg=(ImageView) findViewById(R.id.iv_text_clear);//搜索后的删除
		
		searchInput=(EditText) findViewById(R.id.et_search_input);//搜索文本
		// Every edit filters the adapter by the current text and shows the clear icon only while
		// text is present.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					textClearImg.setVisibility(View.VISIBLE);
				} else {
					textClearImg.setVisibility(View.GONE);
				}
				userAdapter.getFilter().filter(s);
			}
		});
				
		
		bottomButtonBox1 = (LinearLayout) findViewById(R.id.ll_bottom_button_box1);//底部的选择栏1
		bottomButtonBox2 = (LinearLayout) findViewById(R.id.ll_bottom_button_box2);
		
		// Types 1 to 3 are selection modes that use the confirm bar. Any other value, including
		// the default 0, is the start-group-call mode.
		if (selectType == 1 || selectType == 2 || selectType == 3) {
			bottomButtonBox1.setVisibility(View.GONE);//直接消失,没有空白		
			bottomButtonBox2.setVisibility(View.VISIBLE);
			
			titleView.setText(R.string.select_friend);//直接为选择好友
		} else {
			bottomButtonBox1.setVisibility(View.VISIBLE);
			bottomButtonBox2.setVisibility(View.GONE);
			
			titleView.setText(R.string.start_group_call);//否则为发起多人通话
		}
	
		selectGroupButton = (Button) findViewById(R.id.btn_select_group);
		selectNumberButton1 = (Button) findViewById(R.id.btn_select_number1);
		selectNumberButton2 = (Button) findViewById(R.id.btn_select_number2);
		
		createSessionButton = (Button) findViewById(R.id.btn_create_session);
		
		letterPopTipBottom = (LinearLayout) findViewById(R.id.ll_letter_bar_poptip_bottom);//字母栏具体内容
		
		letterBar = (SideBar) findViewById(R.id.right_letter_bar);
		String[] letters=new String[]{"A","B","C","D","E",
				"F","G","H","I","J",
				"K","L","M","N","O",
				"P","Q","R","S","T",
				"U","V","W","X","Y",
						"Z","#"};
		letterBar.setLetters(letters);
		letterBar.selectLetter(letters[0]);
		
		letterPopTip = (LinearLayout) findViewById(R.id.ll_letter_bar_poptip);
		letterPopTipTop = (TextView) findViewById(R.id.tv_letter_bar_poptip_top);
		letterPopTipScroll = (ScrollView) findViewById(R.id.sv_letter_bar_poptip_bottom_scoll);
		// Returning true consumes every touch, so the user cannot scroll or tap the pop-tip scroll
		// view.
		letterPopTipScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// 已选择的好友列表
		selectedListView = (ListView) findViewById(R.id.lv_group_selected_list);
		// Tapping a row in the panel removes that user from the adapter's selection, from the
		// panel's adapter and from the invite candidates. selectedFriendCount is decremented only
		// when the id is a candidate. Rows without a tag are ignored, and the panel hides once
		// both counters are zero.
		selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object tag = view.getTag();
				if (tag == null) {
					return;
				}
				String userId = (String) tag;
				userAdapter.unselectUser(userId);
				((SelectedUserAdapter)selectedListView.getAdapter()).removeUser(userId);
				
				//刷新可邀请列表checkbox
				for(GroupUserEntity user: inviteList){
					if (userId.equals(user.getUserid())) {
						user.setSelected(false);
						selectedFriendCount--;
						break;
					}
				}
				userAdapter.notifyDataSetChanged();
				if (selectedFriendCount == 0 && groupSelectedCount == 0) {
					hideSelectedList();
				}
				updateButtons();
			}
		});
		
		// 好友列表
		userListView = (ListView) findViewById(R.id.lv_group_user_list);
		// initHeader adds a header view, so list position 0 is the header and every item position
		// below is shifted by one.
		initHeader();
		userAdapter = new GroupUserAdapter(userList, this);
		userListView.setAdapter(userAdapter);

		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // Subtracting one turns the list position into the adapter index, skipping the
			    // header row.
			    userAdapter.toggleSelect(position-1);
				updateButtons();

			}
		});
		//实现切换字母的监听,重写onTouchingLetterChanged方法
		letterBar.setListener(new TextEventListener() {
			@Override
			public void removeItem(String s) {
			}

			@Override
			public void addItem(String s, int index) {
				//该字母首次出现的位置
				int position = userAdapter.getPositionForLetter(s.charAt(0));
				if (position != -1) {
					// Adding one maps the adapter index back past the header. A result of -1 means
					// no user has that letter, and the list does not move.
					userListView.setSelection(position+1);	
				}	
			}
		});
	}
	
	/**
	 * Shows the combined count of adapter and candidate selections on both number buttons, and
	 * enables the action buttons only when that count is above zero. -1 is the ARGB int for opaque
	 * white. At zero the buttons are disabled and tinted with normalColor.
	 */
	final void updateButtons(){
		int friendCount =  groupSelectedCount + selectedFriendCount;
		if (friendCount > 0) {
			selectNumberButton1.setText(""+friendCount);
			selectNumberButton2.setText(""+friendCount);
			createSessionButton.setText("发起多人通话");
			selectGroupButton.setText("确定");
			
			createSessionButton.setEnabled(true);
			createSessionButton.setTextColor(-1);//不透明
			selectGroupButton.setEnabled(true);
			selectGroupButton.setTextColor(-1);
			selectNumberButton1.setTextColor(-1);
			selectNumberButton2.setTextColor(-1);
		} else {
			selectNumberButton1.setText("0");
			selectNumberButton2.setText("0");
			if (StringUtils.isEmpty(normalColor)) {
				normalColor = "#9ae4be";
			}
			
			createSessionButton.setEnabled(false);
			createSessionButton.setTextColor(Color.parseColor(normalColor));
			selectGroupButton.setEnabled(false);
			selectGroupButton.setTextColor(Color.parseColor(normalColor));
			selectNumberButton1.setTextColor(Color.parseColor(normalColor));
			selectNumberButton2.setTextColor(Color.parseColor(normalColor));
		}
	}
	
	/**
	 * Adds a non-selectable list header with two title bars; the candidate bar starts hidden until
	 * showCandidates finds members. Example with maxGroupMembers 20: three preselected ids give
	 * 17, and none gives 19, one below the limit.
	 */
	private void initHeader() {
		
		View view = LayoutInflater.from(this).inflate(R.layout.group_select_dorrerel_friends_header, null);
		userListView.addHeaderView(view, null, false);
		headerTitleLayout1 = (LinearLayout) view.findViewById(R.id.ll_header_title1);
		headerTitleLayout2 = (LinearLayout) view.findViewById(R.id.ll_header_title2);
		headerTitle1 = (TextView) view.findViewById(R.id.tv_header_title1);
		headerTitle2 = (TextView) view.findViewById(R.id.tv_header_title2);

		if (ThemeManager.getThemeType() != 0) {
			headerTitleLayout1.setBackgroundDrawable(ThemeManager.getDrawable("contact_column_bg.9"));
			headerTitleLayout2.setBackgroundDrawable(ThemeManager.getDrawable("contact_column_bg.9"));
			ThemeManager.applyTextColor("contact_column_font_color", headerTitle2);
			ThemeManager.applyTextColor("contact_column_font_color", headerTitle1);
		}

		if (!selectedIds.isEmpty()) {
			maxInvite = AppState.maxGroupMembers-selectedIds.size();
		} else {
			maxInvite=AppState.maxGroupMembers-1;
		}
		headerTitle2.setText("可选择好友（最多"+maxInvite+"人）");
		headerTitleLayout1.setVisibility(View.GONE);
		
		contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_layout);
	}
	
	/**
	 * Builds the panel list from the checked candidates followed by the adapter's selected users,
	 * using a new SelectedUserAdapter each time, then slides the panel in from the bottom. The
	 * letter bar is hidden at once and again when the animation ends.
	 */
	private void showSelectedList() {
		List<GroupUserEntity> selectedUsers = new ArrayList<GroupUserEntity>();
		if (selectedFriendCount > 0) {
			for(GroupUserEntity user : inviteList){
				if (user.isSelected()) {
					selectedUsers.add(user);
				}
			}
		}
		selectedUsers.addAll(userAdapter.getSelectedUsers());
		SelectedUserAdapter selectedAdapter = new SelectedUserAdapter(selectedUsers , this);
		selectedListView.setAdapter(selectedAdapter);
		selectedListView.setVisibility(View.VISIBLE);
		letterBar.setVisibility(View.GONE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_from_buttom);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				letterBar.setVisibility(View.GONE);
			}
		});
		selectedListView.startAnimation(anim);
	}
	
	/**
	 * The panel is set GONE right after the slide-out starts; the letter bar comes back only when
	 * the animation ends.
	 */
	final void hideSelectedList(){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.out_to_buttom);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				letterBar.setVisibility(View.VISIBLE);
			}
		});
		selectedListView.startAnimation(anim);
		selectedListView.setVisibility(View.GONE);
	}
	
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Dispatches task results by request code. Code 2 chains into the 6000 friend task and 1002
	 * fills the invite candidates; both leave the loading dialog open. All other codes first
	 * dismiss the dialog, then handle group creation (2001), call creation (2003), join (4001) or
	 * the friend list (6000).
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int requestCode, Map data) {
		if (requestCode == 2) {
			new GroupSelectedFriendsTask(this, 6000).start(selectedIds);
		} else if (requestCode == 1002) {
			GroupEntity group = (GroupEntity) data.get("result");
			if (group != null && group.getGroupUserList() != null) {
				showCandidates(group.getGroupUserList());
			}
		} else {
			dismissLoading();
			if (data != null) {
				if (requestCode == 2001) {
					String groupid = (String) data.get("groupid");
					if (!StringUtils.isEmpty(groupid)) {
						// On success this opens the new group's details and closes the picker.
						Intent intent = new Intent();
						intent.putExtra("groupid", groupid);
						intent.setClass(this, GroupDetailActivity.class);
						startActivity(intent);
						finish();
					} else {
						handleError(data, "创建群失败！");
					}
				} else if (requestCode == 2003) {
					String groupid = (String) data.get("groupid");
					String meetcallid = (String) data.get("meetcallid");
					// Both ids are required. Otherwise the server error or the fallback message is
					// toasted and the picker stays open.
					if (!StringUtils.isEmpty(groupid) && !StringUtils.isEmpty(meetcallid)) {
						if (selectType == 3) {
							Intent intent = new Intent();
							intent.putExtra("groupid", groupid);
							intent.putExtra("meetcallid", meetcallid);
							intent.putStringArrayListExtra("userIds", userAdapter.getSelectedIds());
							intent.putExtra("userListJson", new Gson().toJson(userAdapter.getSelectedUsers()));
							setResult(RESULT_OK, intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("groupid", groupid);
							intent.putExtra("meetcallid", meetcallid);
							intent.putStringArrayListExtra("userIds", userAdapter.getSelectedIds());
							intent.putExtra("userListJson", new Gson().toJson(userAdapter.getSelectedUsers()));
							intent.setClass(this, GroupChattingActivity.class);
							startActivity(intent);
						}
						finish();
					} else {
						handleError(data, "创建发起多人通话失败！");
					}
				} else if (requestCode == 4001) {
					BaseEntityInfo error = (BaseEntityInfo) data.get("error");
					// Errno 106 still returns the selection and finishes, and the error toast is
					// shown as well. Other non-zero errnos only toast and leave the picker open.
					// No error, or errno 0, returns the selection.
					if (error != null && error.getErrno() != 0 ) {
						if (error.getErrno() == 106) {
							Intent intent = new Intent();
							intent.putExtra("userListJson", new Gson().toJson(userAdapter.getSelectedUsers()));
							setResult(RESULT_OK, intent);
							finish();
						}
						handleError(data, "加入失败");
						return;
					} else {
						Intent intent = new Intent();
						intent.putExtra("userListJson", new Gson().toJson(userAdapter.getSelectedUsers()));
						setResult(RESULT_OK, intent);
						finish();
					}
				} else if (requestCode == 6000) {
					List<GroupUserEntity> resultList = (List<GroupUserEntity>) data.get("result");
					Map<String, Object> letterMaps=(Map<String, Object>) data.get("letterMaps");
					
					//极易出错，如果例表的第一个元素是#，则要移动到最后一个
					if(letterMaps!=null&&letterMaps.size()>0)
					{
						List<Map.Entry<String, Object>> maplist=
								new ArrayList<Map.Entry<String, Object>>(letterMaps.entrySet());
						Collections.sort(maplist,new Comparator<Map.Entry<String, Object>>(){

							@Override
							public int compare(Map.Entry<String, Object> arg0,
									Map.Entry<String, Object> arg1) {
								return arg0.getKey().compareTo(arg1.getKey());
							}
							
						});
						
						// When the first sorted key is "#", the other keys are written one slot
						// to the left and "#" fills the last slot. Because '#' sorts before the
						// ASCII letters, keys {"#","A","C"} become {"A","C","#"}. If the first
						// sorted key is not "#", the keys keep their sorted order.
						String[] hotLetter=new String[letterMaps.size()];
						int shift="#".equals(maplist.get(0).getKey())?1:0;
						for(int i=0;i<maplist.size();i++)
						{
							if(i==0&&shift==1)
							{
								hotLetter[letterMaps.size()-1]="#";
							}
							else
							{
								hotLetter[i-shift]=maplist.get(i).getKey();
							}
						}
						// The bar now lists only letters that occur in the result, with # placed
						// last.
						letterBar.setLetters(hotLetter);
						letterBar.selectLetter(hotLetter[0]==null?"":hotLetter[0]);
					}
					
					// The list is refilled rather than reassigned, because it is the object handed
					// to the adapter.
					userList.clear();
					userList.addAll(resultList);
					searchInput.setHint("共"+userList.size()+"个好友");
					userAdapter.notifyDataSetChanged();
					
					// With ten or fewer friends the letter bar is hidden.
					if(userList.size() <= 10){  
						letterBar.setVisibility(View.GONE);
					}else{
						letterBar.setVisibility(View.VISIBLE);
					}
				}					
			}
			if (contentBox != null) { 
				contentBox.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 好友列表加载完成(code 2)，同请求结果一样处理 */
	@Override
	public void onData(int type, Map<String, Object> map) {
		onResult(type, map);
	}

	// 切换皮肤
	@Override
	protected void applySkin() {
		super.applySkin();
		if (ThemeManager.getThemeType() != 0) {
			navBar.setBackgroundDrawable(ThemeManager.getDrawable("public_nav_bg"));
			getWindow().setBackgroundDrawable(ThemeManager.getDrawable("public_bg.9-selectDorrerelFriends"));
			
			
			Drawable leftNormal = ThemeManager.getDrawable("return_icon_normal");
			Drawable leftPressed = ThemeManager.getDrawable("return_icon_pressed");
			
			ThemeManager.applyTextColor("button_top_navigation_item_text_default_color", leftButton);
			Drawable drawable = ThemeManager.createSelector(leftNormal, leftPressed);
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			leftButton.setCompoundDrawables(drawable, null, null, null);
			bottomButtonBox1.setBackgroundDrawable(ThemeManager.getDrawable("choice_contact_bg"));
			bottomButtonBox2.setBackgroundDrawable(ThemeManager.getDrawable("choice_contact_bg"));
			
			selectGroupButton.setBackgroundDrawable(ThemeManager.createSelector(
					ThemeManager.getDrawable("bottom_button_color_normal.9-SelectDorreRelFriendsActivity1"),
					ThemeManager.getDrawable("bottom_button_color_pressed.9-SelectDorreRelFriendsActivity1")));
			selectNumberButton1.setBackgroundDrawable(ThemeManager.createSelector(
					ThemeManager.getDrawable("bottom_button_color_normal.9-SelectDorreRelFriendsActivity2"),
					ThemeManager.getDrawable("bottom_button_color_pressed.9-SelectDorreRelFriendsActivity2")));
			createSessionButton.setBackgroundDrawable(ThemeManager.createSelector(
					ThemeManager.getDrawable("bottom_button_color_normal.9-SelectDorreRelFriendsActivity3"),
					ThemeManager.getDrawable("bottom_button_color_pressed.9-SelectDorreRelFriendsActivity3")));
			selectNumberButton2.setBackgroundDrawable(ThemeManager.createSelector(
					ThemeManager.getDrawable("bottom_button_color_normal.9-SelectDorreRelFriendsActivity4"),
					ThemeManager.getDrawable("bottom_button_color_pressed.9-SelectDorreRelFriendsActivity4")));
			
			letterPopTipTop.setBackgroundDrawable(ThemeManager.getDrawable("contact_search_letter_top.9"));
			letterPopTipScroll.setBackgroundDrawable(ThemeManager.getDrawable("contact_search_bottom_bg.9"));
			if (ThemeManager.themeConfig != null) {
				try {
					ThemeManager.applyTextColor("header_font_color", titleView);
					// no_click_color replaces normalColor, so later updateButtons calls use the
					// theme's tint. If a JSONException is thrown, earlier values stay in place.
					normalColor = ThemeManager.themeConfig.getString("no_click_color");
					if (!normalColor.equals("")) {
						selectGroupButton.setTextColor(Color.parseColor(normalColor));
						createSessionButton.setTextColor(Color.parseColor(normalColor));
						
						selectGroupButton.setEnabled(true);
						createSessionButton.setEnabled(true);
						selectNumberButton1.setTextColor(Color.parseColor(normalColor));
						selectNumberButton2.setTextColor(Color.parseColor(normalColor));
					}
				} catch (JSONException e) {}
			}
			letterBar.refreshSkin();
			ColorDrawable cd = new ColorDrawable(-1);//白色
			Drawable listPressDraw = ThemeManager.getDrawable("list_press_color.9");
			// List selector: white normally, and the theme's press drawable while pressed.
			userListView.setSelector(ThemeManager.createSelector(cd, listPressDraw));
			
			searchLayout.setBackgroundDrawable(ThemeManager.getDrawable("search_bg.9-SelectDorrerelFriendsActivity"));
			searchInput.setCompoundDrawablesWithIntrinsicBounds(ThemeManager.getDrawable("search_icon"), null, null, null);
			searchLayoutBox.setBackgroundDrawable(ThemeManager.getDrawable("search_last_bg.9-SelectDorrerelFriendsActivity"));
			//textHintColor
			ThemeManager.applyTextColor("public_search_bar_text_placehold_color",searchInput);
			
			if (userAdapter!=null) {
				userAdapter.notifyDataSetChanged();
			}
			//修改列表头部columnbar
			headerTitleLayout1.setBackgroundDrawable(ThemeManager.getDrawable("contact_column_bg.9"));
			headerTitleLayout2.setBackgroundDrawable(ThemeManager.getDrawable("contact_column_bg.9"));
			ThemeManager.applyTextColor("contact_column_font_color", headerTitle2);
			ThemeManager.applyTextColor("contact_column_font_color", headerTitle1);
		}
	}
	
	
	/**
	 * 根据字母获取联系人姓名
	 * @param letter
	 * @return
	 */
	public List<String> getInitialsByLetter(String letter){
		// Collects the distinct first characters of display names for users whose sort letter
		// matches. A name is the first non-empty of mapped contact name, nickname and remark, else
		// the username. The loop stops after the last entry of a run, relying on userList being
		// grouped by sort letter. For letters B,C,C,D and letter C, it reads both C users and
		// breaks before D.
		List<String> nameList=new ArrayList<String>();
		for(int i=0;i<userList.size();i++)
		{
			String name="";
			GroupUserEntity user=userList.get(i);
			if(!StringUtils.isEmpty(user.getMappingContactShowName()))
			{
				name=user.getMappingContactShowName();
			}
			else if(!StringUtils.isEmpty(user.getSnickname()))
			{
				name=user.getSnickname();
			}
			else if(!StringUtils.isEmpty(user.getRemark()))
			{
				name=user.getRemark();
			}
			else
			{
				name=user.getUsername();
			}
			
			
			if(userList.get(i).getSortLetters().equals(letter))
			{
				if(!nameList.contains(name.substring(0,1)))
				{
					nameList.add(name.substring(0,1));
				}
				if(i<userList.size()-1)
				{
					if(userList.get(i+1).getSortLetters().equals(userList.get(i).getSortLetters()))
					{
						
					}
					else
					{
						break;
					}
				}

			}
		}

		return nameList;
	}
	
	@Override
	public void onClick(View view) {
		// result starts as RESULT_CANCELED and intent as null, so an unknown selectType in the
		// confirm branch returns a cancel with no data.
		Intent intent = null;
		int result = RESULT_CANCELED;
		switch (view.getId()) {
		case R.id.leftButton:// 返回按钮
			if (selectedListView.getVisibility() == View.VISIBLE) {
				hideSelectedList();
			} else {
				finish();
			}
			break;
		case R.id.iv_text_clear:
			searchInput.setText("");
			break;
		case R.id.btn_select_group: //选择群组
			// groupSelectedCount is refreshed from the adapter here and added to the checked
			// candidates. A total of zero does nothing, a total over maxGroupMembers shows an
			// alert, and no network shows a toast.
			groupSelectedCount = userAdapter.countSelected(userList);
			int totalUserCount=groupSelectedCount + selectedFriendCount;
			if (totalUserCount == 0 ) {
				return;
			}
			if(totalUserCount > AppState.maxGroupMembers){
				showAlertDialog("群人数已达上限", "我知道了", null, 0);
			} else if(!NetworkUtil.isNetworkReady(true)) {
				showToast(getString(R.string.group_network_tips));
			} else {
				result = RESULT_OK;
				// Type 1 merges adapter selections with checked candidates into both the ids and
				// the JSON. Type 2 returns adapter selections only. Type 3 returns only the JSON
				// of adapter selections.
				if(selectType==1)
				{
					ArrayList<String> ids = new ArrayList<String>();
					List<GroupUserEntity> userList = new ArrayList<GroupUserEntity>();
					ids.addAll(userAdapter.getSelectedIds());
					userList.addAll(userAdapter.getSelectedUsers());
					// 加入可邀请列表中已勾选的好友
					for(GroupUserEntity user : inviteList){
						if (user.isSelected()) {
							ids.add(user.getUserid());
							userList.add(user);
						}
					}
					intent = new Intent().putStringArrayListExtra("userIds", ids)
							.putExtra("userListJson", new Gson().toJson(userList));
				}
				else if(selectType==2)
				{
					final ArrayList<String> ids = userAdapter.getSelectedIds();
					List<GroupUserEntity> userList = userAdapter.getSelectedUsers();
					intent = new Intent().putStringArrayListExtra("userIds", ids)
							.putExtra("userListJson", new Gson().toJson(userList));
				}
				else if(selectType==3)
				{
					List<GroupUserEntity> userList = userAdapter.getSelectedUsers();
					intent = new Intent()
							.putExtra("userListJson", new Gson().toJson(userList));
					
				}
				else
				{
					result = RESULT_CANCELED;
				}
				
				setResult(result, intent);
				finish();
			}
			break;
		case R.id.btn_select_number1: //选择几个
		case R.id.btn_select_number2: 
			// The first click stores the time and proceeds, and a click within 100 ms of it is
			// dropped. A later click clears the time and proceeds. Example: clicks at 0, 50 and
			// 500 ms run, are dropped, and run, and the 500 ms click resets the stored time to 0.
			if (lastClickTime == 0) {
				lastClickTime=System.currentTimeMillis();
			} else {
				
				if ((System.currentTimeMillis()-lastClickTime) > 100) {
					lastClickTime = 0;
					
				} else {
					break;
				}
			}
			
			// With any selection the panel toggles open or closed; with none, an open panel is
			// closed.
			if (selectedFriendCount + groupSelectedCount > 0) {
				if (selectedListView.getVisibility() == View.GONE) {
					showSelectedList();
				} else {
					hideSelectedList();
				}
			} else if (selectedListView.getVisibility() == View.VISIBLE) {
				hideSelectedList();
			}
			
			break;
			
		case R.id.btn_create_session:
			
			MobclickAgent.onEvent(this,"CreateGroupClick");

			// One is added to the adapter count, so nothing happens until at least one friend is
			// checked; header candidates are not counted here. Example: with maxGroupMembers 9,
			// nine checked friends give 10 and show the limit alert.
			int totalUserCount1=userAdapter.countSelected(userList)+1;
			if(totalUserCount1!=1){
				if(totalUserCount1 > AppState.maxGroupMembers){
					showAlertDialog("群人数已达上限", "我知道了", null, 0);
				} else if(!NetworkUtil.isNetworkReady(true)){
					showToast(getString(R.string.group_network_tips));
				} else {
					if (GroupChattingActivity.instance != null) {
						GroupChattingActivity.instance.release();
						GroupChattingActivity.instance = null;
					}
					final Intent callIntent = new Intent();
					callIntent.putExtra("groupid", groupId);
					// meetcallid is empty because no call exists yet. The groupid extra is the one
					// received in the intent and may be null.
					callIntent.putExtra("meetcallid", "");
					callIntent.putStringArrayListExtra("userIds", userAdapter.getSelectedIds());
					callIntent.putExtra("userListJson", new Gson().toJson(userAdapter.getSelectedUsers()));
					callIntent.setClass(SelectDorreRelFriendsActivity.this, GroupChattingActivity.class);
					startActivity(callIntent);
					finish();
				}
			}

			break;

		default:		
			break;
}
	}
	
	/**
	 * Time of the last accepted number-button click, or 0 when the next click starts a new
	 * debounce window.
	 */
	private long lastClickTime = 0L;
	

	
	/**
	 * Reloads friends when the friend-list broadcast arrives. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver friendListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dorrerel.friend.list.action".equals(intent.getAction())) {//收到通知后刷新页面
				loadFriends();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		selectType = intent.getIntExtra("select_type", 0);
		groupId = intent.getStringExtra("groupid");
		p2pCaller = intent.getStringExtra("p2p_caller");
		p2pAnswer = intent.getStringExtra("p2p_answer");
		
		// A missing list becomes an empty one. The p2p caller and answerer are added once each, so
		// they count as already chosen.
		selectedIds = intent.getStringArrayListExtra("selectedIds");
		if (selectedIds == null) {
			selectedIds = new ArrayList<String>();
		}
		if (!TextUtils.isEmpty(p2pCaller) && !selectedIds.contains(p2pCaller)) {
			selectedIds.add(p2pCaller);
		}
		
		if (!TextUtils.isEmpty(p2pAnswer) && !selectedIds.contains(p2pAnswer)) {
			selectedIds.add(p2pAnswer);
		}
		
		// selectedIds must be complete before initViews, because initHeader reads its size.
		// initViews also creates userAdapter and the header views that the task results later use.
		setContentView(R.layout.group_select_dorrerel_friends);
		initViews();
		IntentFilter i = new IntentFilter("com.dorrerel.friend.list.action");
		registerReceiver(friendListReceiver, i);
		// With a group id, its members are requested under code 1002, which onResult turns into
		// invite candidates.
		if(!StringUtils.isEmpty(groupId)){
			new GroupInfoTask(this, 1002).start(groupId);
		}
		// Runs on the UI thread: loadFriends builds the loading dialog, and its tasks load in the
		// background.
		loadFriends();
		
		// applySkin runs last because it styles views that initViews created.
		applySkin();
	}


	@Override
	protected void onDestroy() {
		
		// On exit, highlight flags on the shared AppState.friends are reset. The entries are
		// copied into a local list first, so the loop does not iterate AppState.friends directly.
		dismissLoading();
		//取消所有的高亮显示
		List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
		if (AppState.friends != null) {
			friends.addAll(AppState.friends);
		}
		for(DorrerelFriend friend : friends){
			friend.resetHightLight();
		}
		super.onDestroy();
		unregisterReceiver(friendListReceiver);
	}

}
