/*
 * Shows the detail screen for one call-log entry, which may be a group call or a one-to-one call.
 * onCreate reads a PtopCallRecordsInfo from the launching intent and flattens it with its nested
 * records into callRecords. refreshRecordList draws those records as rows, with a "今天", "昨天" or
 * MM-dd header on the first row of each day. When groupId names a real group, a GroupInfoTask is
 * started, and its result comes back through onResult to fill the member list, the names and the
 * chat box. onClick handles the title buttons, opening the group detail screen (whose result in
 * onActivityResult can delete the record and close this screen) and starting a group chat or a
 * direct call. The static instance, the receiver and the loading dialog are set up in onCreate or
 * on use and released in onDestroy.
 */
package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.group.adapter.GroupMemberAdapter;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.task.GroupInfoTask;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.group.util.GroupHeaderUtil;
import com.dorrerel.superphone.group.view.widget.MorePopupMenu;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.share.UserSession;
import com.milenex.audio.SipManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements ResultCallback so that the GroupInfoTask started in loadGroupData can hand its result
 * back through onResult.
 */
public class GroupChatRecordActivity2 extends BaseActivity implements ResultCallback {

	private RelativeLayout titleBarLayout;
	private Button leftButton;
	private TextView titleView;
	private Button rightButton;
	/**
	 * box1,展示群名字，群成员
	 */
	private LinearLayout namesLayout;
	/**
	 * box2,展示展开全部群聊记录
	 */
	private LinearLayout moreRecordsLayout;
	/**
	 * box3,聊天按钮
	 */
	private LinearLayout chatLayout;
	/**
	 * box3,聊天记录列表with 日期
	 */
	private LinearLayout recordListLayout;

	TextView firstNameText;
	private TextView secondNameText;
	private ImageView groupHeaderView;
	/**
	 * timeFormat gives the HH:mm start time shown on every row, and dateFormat gives the MM-dd
	 * header used for rows older than yesterday.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private TextView moreRecordsCountText;
	private GridView memberGrid;
	/**
	 * The same list instance is handed to memberAdapter in initViews, so onResult clears and
	 * refills it in place and then notifies the adapter; getUserIds also reads it.
	 */
	private List<GroupUserEntity> groupUsers;
	private GroupMemberAdapter memberAdapter;
	private Button bottomCallButton;
	private String callId;
	String groupId;
	private String userId;
	String meetCallId;
	/**
	 * Index 0 is recordInfo itself, followed by recordInfo.callRecords in their own order.
	 * refreshRecordList walks it in that order, so the header logic depends on it.
	 */
	private ArrayList<PtopCallRecordsInfo> callRecords;
	PtopCallRecordsInfo recordInfo;
	GroupEntity groupEntity;
	private WaitDialog loadingDialog;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no live
	 * screen exists between those calls.
	 */
	private static GroupChatRecordActivity2 instance = null;
	private Button sendSmsButton;
	private Button chatButton;
	/**
	 * Stays 0 until the first chat tap and is written only on that tap; see the check in onClick.
	 */
	private long lastClickTime = 0;
	private RelativeLayout rootLayout;
	MorePopupMenu popupMenu;
	RelativeLayout bottomMenuShadow;
	private LinearLayout bottomButtonBox;
	/**
	 * Built with this activity when the field is initialised, registered by registerUpdateReceiver
	 * and unregistered in onDestroy.
	 */
	BroadcastReceiver updateReceiver = new GroupUpdateReceiver(this);

	/**
	 * Inflates a row without a date header. For "miss" the duration is fixed at 0秒 and the time
	 * text keeps its layout default. Otherwise starttime and endtime are parsed as epoch
	 * milliseconds. If starttime fails to parse, startTime stays 0 and the duration falls to 0秒.
	 * If endtime fails to parse, the duration text is left untouched.
	 */
	private View buildRecordView(PtopCallRecordsInfo record) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.group_chat_record_item2, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		TextView durationText = (TextView) view
				.findViewById(R.id.tv_group_chat_duration_time);

		TextView timeText = (TextView) view
				.findViewById(R.id.tv_group_chat_time);
		TextView statusText = (TextView) view
				.findViewById(R.id.tv_group_chat_status);
		statusText.setText(getStatusText(record.status));
		if ("miss".equals(record.status)) {
			durationText.setText("0秒");
		} else {
			long startTime = 0;
			try {
				startTime = Long.parseLong(record.starttime);
				Date date = new Date(startTime);
				timeText.setText(timeFormat.format(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
			long endTime = 0;
			try {
				endTime = Long.parseLong(record.endtime);
				// Both times must be positive and the end must come after the start. Otherwise the
				// duration shows 0秒.
				if (startTime > 0 && endTime > 0 && endTime - startTime > 0) {
					long time = endTime - startTime;
					// Integer division truncates. For example, 125000 ms gives 2 minutes and 5
					// seconds, shown as 2分5秒, 59999 ms shows 59秒, and 800 ms gives 0 seconds,
					// shown as 0秒.
					long mise = time / 1000 / 60;
					long miao = time / 1000 % 60;
					if (mise > 0) {
						durationText.setText(mise + "分" + miao + "秒");
					} else {
						if (miao > 0) {
							durationText.setText(miao + "秒");
						} else {
							durationText.setText("0秒");
						}
					}
				} else {
					durationText.setText("0秒");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		return view;
	}

	/**
	 * Same time and duration handling as buildRecordView, but uses the layout that carries a date
	 * header and puts the given label, such as 今天, 昨天 or an MM-dd string, into it.
	 */
	private View buildDatedRecordView(String date, PtopCallRecordsInfo record) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.group_chat_record_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		TextView durationText = (TextView) view
				.findViewById(R.id.tv_group_chat_duration_time);

		TextView timeText = (TextView) view
				.findViewById(R.id.tv_group_chat_time);

		TextView dateText = (TextView) view
				.findViewById(R.id.tv_group_chat_date);
		TextView statusText = (TextView) view
				.findViewById(R.id.tv_group_chat_status);
		statusText.setText(getStatusText(record.status));
		dateText.setText(date);
		if ("miss".equals(record.status)) {
			durationText.setText("0秒");
		} else {
			long startTime = 0;
			try {
				startTime = Long.parseLong(record.starttime);
				Date datee = new Date(startTime);
				timeText.setText(timeFormat.format(datee));
			} catch (Exception e) {
				e.printStackTrace();
			}
			long endTime = 0;
			try {
				endTime = Long.parseLong(record.endtime);
				if (startTime > 0 && endTime > 0 && endTime - startTime > 0) {
					long time = endTime - startTime;
					long mise = time / 1000 / 60;
					long miao = time / 1000 % 60;
					if (mise > 0) {
						durationText.setText(mise + "分" + miao + "秒");
					} else {
						if (miao > 0) {
							durationText.setText(miao + "秒");
						} else {
							durationText.setText("0秒");
						}
					}
				} else {
					durationText.setText("0秒");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		return view;
	}

	public static GroupChatRecordActivity2 getInstance() {
		return instance;
	}

	/**
	 * Rebuilds the visible rows from the start of callRecords. For example, with 8 records,
	 * refreshRecordList(5, false) draws 5 rows and isAll true draws all 8; a limit above the size
	 * is clamped down to the size.
	 */
	private void refreshRecordList(int limit, boolean isAll) {
		int displayedCount = 0;
		int displayedDate = 0;
		if (isAll)
			limit = callRecords.size();
		else if (callRecords.size() < limit)
			limit = callRecords.size();
		// Old rows are cleared first, so expanding from five rows to all rows does not append
		// duplicates.
		recordListLayout.removeAllViews();
		for (int i = 0; i < limit; i++) {
			PtopCallRecordsInfo record = callRecords.get(i);
			if (record == null)
				continue;
			// Any parse failure in this block is caught below, so a record whose starttime is not
			// a number produces no row and the loop moves on.
			try {
				long startTime = Long.parseLong(record.starttime);
				Date date = new Date(startTime);
				Date current = new Date();
				// "Today" and "yesterday" compare the year, the month and the day of the month.
				if (current.getYear() == date.getYear()
						&& current.getMonth() == date.getMonth()
						&& current.getDate() - date.getDate() == 0) {
					// Only the first same-day row gets the 今天 header; later same-day rows use the
					// plain layout.
					if (displayedCount == 0) {
						recordListLayout.addView(buildDatedRecordView("今天",
								record));
						displayedCount += 1;
					} else
						recordListLayout.addView(buildRecordView(record));
				} else if (current.getYear() == date.getYear()
						&& current.getMonth() == date.getMonth()
						&& current.getDate() - date.getDate() == 1) {
					// displayedDate plays the same role for 昨天. Because the year and month must
					// match, a start on the last day of the previous month does not count as
					// yesterday and takes the MM-dd branch instead.
					if (displayedDate == 0) {
						recordListLayout.addView(buildDatedRecordView("昨天",
								record));
						displayedDate = 1;
					} else
						recordListLayout.addView(buildRecordView(record));
				} else {
					// Despite the name, this is the previous entry in the list. An older row gets
					// no header when that entry has the same year, month and day of the month.
					PtopCallRecordsInfo nextRecord = null;
					if (i > 0)
						nextRecord = callRecords.get(i - 1);
					// A row gets an MM-dd header when its day differs from the previous entry's
					// day. For example, entries from 03-10, 03-10 and 03-08 draw a header, a plain
					// row and a header.
					if (nextRecord != null) {
						long nextStartTime = Long
								.parseLong(nextRecord.starttime);
						Date nextDate = new Date(nextStartTime);
						if (nextDate != null && nextDate.getYear() == date.getYear()
								&& nextDate.getMonth() == date.getMonth()
								&& nextDate.getDate() == date.getDate())
							recordListLayout.addView(buildRecordView(record));
						else
							recordListLayout.addView(buildDatedRecordView(
									dateFormat.format(date), record));
					}

					else if (i == 0) {
						recordListLayout.addView(buildDatedRecordView(
								dateFormat.format(date), record));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Uses the bitmap GroupHeaderUtil returns for groupId and falls back to the
	 * load_many_people_bg drawable when it returns null. Either image is drawn with 4 dp rounded
	 * corners.
	 */
	final void setGroupHeader(GroupEntity info) {
		Bitmap bitmap = GroupHeaderUtil.getGroupHeader(groupId);
		if (bitmap == null) {
			Bitmap itemSrc = BitmapUtils.drawableToBitmap(getResources().getDrawable(
					R.drawable.load_many_people_bg));
			bitmap = BitmapUtils.roundCorners(
					itemSrc,
					DensityUtil.dip2px(this,
							4));
		} else
			bitmap = BitmapUtils.roundCorners(bitmap, DensityUtil.dip2px(this, 4));
		groupHeaderView.setImageBitmap(bitmap);
	}

	/**
	 * Maps callout to 呼出 and accepted to 呼入. Any other value, including null or miss, yields 未接.
	 */
	private String getStatusText(String status) {
		String text = "未接";
		if ("callout".equals(status))
			text = "呼出";
		else if ("accepted".equals(status))
			text = "呼入";
		else if ("miss".equals(status))
			text = "未接";
		return text;
	}

	/**
	 * Skips the group request when groupId is empty or exactly "temp_". The request uses code
	 * 1005, which onResult matches. callRecords always holds at least recordInfo after onCreate,
	 * so the first five rows are drawn here and the list is made visible.
	 */
	final void loadGroupData() {
		if (!StringUtils.isEmpty(groupId)
				&& !groupId.equals("temp_")) {
			GroupInfoTask groupTask = new GroupInfoTask(this, 1005);
			groupTask.start(groupId);
		}
		if (callRecords != null && callRecords.size() > 0) {
			this.refreshRecordList(5, false);
			recordListLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the views used by every later method, so it must run before loadGroupData and
	 * applyTheme. The chat box, member grid and record list start hidden until data fills them.
	 */
	private void initViews() {
		bottomButtonBox = (LinearLayout)findViewById(R.id.ll_bottom_button_box1);
		bottomMenuShadow = (RelativeLayout) findViewById(R.id.bottom_menu_shadow);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.button_10, 0);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		chatLayout = (LinearLayout) findViewById(R.id.ll_group_chat_layout);
		chatLayout.setVisibility(View.GONE);
		namesLayout = (LinearLayout) findViewById(R.id.ll_names_layout);
		firstNameText = (TextView) findViewById(R.id.name_box_text1);
		secondNameText = (TextView) findViewById(R.id.name_box_text2);
		groupHeaderView = (ImageView) findViewById(R.id.iv_group_header);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.calllog_details);
		sendSmsButton = (Button) findViewById(R.id.btn_group_send_sms);
		chatButton = (Button) findViewById(R.id.btn_group_chat);
		rootLayout = (RelativeLayout) findViewById(R.id.root_box);
		// The name lines default to the record's nickname and phone; onResult may later replace
		// them with the group name and member count.
		if (recordInfo != null) {
			firstNameText.setText(recordInfo.nickname);
			secondNameText.setText(recordInfo.phone);
		}
		moreRecordsLayout = (LinearLayout) this
				.findViewById(R.id.ll_chat_records_more);
		moreRecordsCountText = (TextView) this
				.findViewById(R.id.tv_more_records_count);
		// The expand row appears only when there are more than five records, which matches the
		// limit of 5 in loadGroupData. For example, with 7 records it reads 展开全部(7).
		if (callRecords != null && callRecords.size() > 5) {
			moreRecordsLayout.setVisibility(View.VISIBLE);
			String text = "展开全部(" + callRecords.size() + ")";
			moreRecordsCountText.setText(text);
		} else
			moreRecordsLayout.setVisibility(View.GONE);
		memberGrid = (GridView) findViewById(R.id.gv_list);
		Drawable pressedBg = this.getResources().getDrawable(
				R.drawable.transparent);
		memberGrid.setSelector(pressedBg);
		memberGrid.setBackgroundColor(Color.TRANSPARENT);
		memberGrid.setCacheColorHint(Color.TRANSPARENT);
		memberGrid.setHorizontalSpacing(1);
		memberGrid.setVerticalSpacing(0);
		memberGrid.setVisibility(View.GONE);
		// groupUsers is created here, so onResult and getUserIds depend on initViews having run
		// first.
		groupUsers = new ArrayList<GroupUserEntity>();
		memberAdapter = new GroupMemberAdapter(groupUsers, this);
		memberGrid.setAdapter(memberAdapter);
		recordListLayout = (LinearLayout) findViewById(R.id.ll_chat_record_list);
		recordListLayout.setVisibility(View.GONE);
		setGroupHeader(null);
	}

	/**
	 * 取消对话框
	 * 
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * The menu is built once, with this activity passed to both listeners, and then reused. Its x
	 * position is the screen width minus 156 dp, which places it near the right edge under the
	 * title bar.
	 */
	private void showPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new MorePopupMenu(this, 
					new DeleteRecordClickListener(this), 
					new MenuDismissListener(this));
		}

		popupMenu.setItemTexts("删除记录", "");
		popupMenu.setItemResources(R.drawable.small_delete_icon, R.drawable.more_item_selector);
		popupMenu.show(titleBarLayout, AppState.getScreenWidth() - AppUtils.dpToPx(this, 156), 0);
	}

	/**
	 * Listens for four group actions: name change, no-accept, header change and not-in-session.
	 * The handling lives in GroupUpdateReceiver.
	 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.group.update.name.action");
		filter.addAction("com.dorrerel.group.update.no.accept.action");
		filter.addAction("com.dorrerel.group.update.group.header.action");
		filter.addAction("com.dorrerel.group.not.in.session.action");
		this.registerReceiver(updateReceiver, filter);
	}

	/**
	 * The loading dialog is dismissed first whatever the result. Codes 1005 and 1001 fill the
	 * screen the same way, but for 1001 the map must carry an error entry, and errno 103 shows a
	 * toast and returns before the chat box is updated.
	 */
	@Override
	public void onResult(int requestCode, Map map) {
		dismissLoading();
		if (map != null) {
			BaseEntityInfo error = (BaseEntityInfo) map.get("error");
			if (requestCode == 1005) {
				groupEntity = (GroupEntity) map.get("result");
				if (groupEntity != null
						&& groupEntity.getGroupUserList() != null) {
					// The group name replaces the first line only when isgroupname is non-zero and
					// the name is non-empty; otherwise the record's nickname stays.
					if (groupEntity.getIsgroupname() != 0
							&& !StringUtils.isEmpty(groupEntity
									.getGroupname())) {
						firstNameText.setText(groupEntity.getGroupname());
					}
					groupUsers.clear();
					for (GroupUserEntity user : groupEntity.getGroupUserList()) {
						groupUsers.add(user);
					}
					memberAdapter.notifyDataSetChanged();
					if (!groupUsers.isEmpty()) {
						String second = this.getString(
								R.string.group_detail_default_name2,
								groupUsers.size());
						secondNameText.setText(second);
					}

				}
			} else if (requestCode == 1001) {
				if (error.getErrno() == 103) {
					showToast("该群不存在.");
					return;
				}
				groupEntity = (GroupEntity) map.get("result");
				if (groupEntity != null
						&& groupEntity.getGroupUserList() != null) {
					if (groupEntity.getIsgroupname() != 0
							&& !StringUtils.isEmpty(groupEntity
									.getGroupname())) {
						firstNameText.setText(groupEntity.getGroupname());
					}
					groupUsers.clear();
					for (GroupUserEntity user : groupEntity.getGroupUserList()) {
						groupUsers.add(user);
					}
					memberAdapter.notifyDataSetChanged();
					if (!groupUsers.isEmpty()) {
						String second = this.getString(
								R.string.group_detail_default_name2,
								groupUsers.size());
						secondNameText.setText(second);
					}

				}
			}
		}
		// Runs for a null map too: the chat box is shown only when at least one member has been
		// loaded.
		if (groupUsers == null || groupUsers.size() == 0)
			chatLayout.setVisibility(View.GONE);
		else
			chatLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the member ids in groupUsers order. The list is empty until onResult has loaded the
	 * members.
	 */
	public ArrayList<String> getUserIds() {
		ArrayList<String> userIds = new ArrayList<String>();
		for (int i = 0; i < groupUsers.size(); i++) {
			userIds.add(groupUsers.get(i).getUserid());
		}
		return userIds;
	}

	/**
	 * Does nothing when the theme type is 0, leaving the layout's own drawables. Otherwise it
	 * restyles views found in initViews, so it must run after that method.
	 */
	protected void applyTheme() {
		if (ThemeManager.getThemeType() != 0) {
			ImageView arrow1 = (ImageView) this
					.findViewById(R.id.arrow1);
			arrow1.setBackgroundDrawable(ThemeManager.createSelector(
					ThemeManager.getDrawable("enter_icon_normal"),
					ThemeManager.getDrawable("enter_icon_pressed")));

			rootLayout.setBackgroundDrawable(ThemeManager.getDrawable("public_bg.9"));
			titleBarLayout.setBackgroundDrawable(ThemeManager.getDrawable("public_nav_bg"));
			Drawable normalBack = ThemeManager.getDrawable("return_icon_normal");
			Drawable pressedBack = ThemeManager.getDrawable("return_icon_pressed");
			ThemeManager.applyTextColor(
					"button_top_navigation_item_text_default_color",
					leftButton);
			Drawable leftIcon = ThemeManager.createSelector(normalBack, pressedBack);
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
			leftButton.setCompoundDrawables(leftIcon, null, null, null);
			Drawable rightImage = ThemeManager.createSelector(
					ThemeManager.getDrawable("top_more_icon_normal"),
					ThemeManager.getDrawable("top_more_icon_pressed"));
			rightButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					rightImage, null);
			if (ThemeManager.themeConfig != null) {
				ThemeManager.applyTextColor("header_font_color", titleView);
			}

			Drawable src = this.getResources().getDrawable(R.drawable.white);
			Drawable overlay = ThemeManager
					.getDrawable("list_press_color.9-1");
			Drawable nameBg = ThemeManager.createSelector(src, overlay);
			namesLayout.setBackgroundDrawable(nameBg);

			ThemeManager.applyTextColor(
					"button_top_navigation_item_text_default_color",
					this.moreRecordsCountText);
			ThemeManager.applyTextColor(
					"button_top_navigation_item_text_default_color",
					this.sendSmsButton);
			sendSmsButton
					.setBackgroundDrawable(ThemeManager
							.createSelector(ThemeManager
											.getDrawable("bottom_button_grey_normal"
													+ ".9-GroupChatRecordActivity"),
									ThemeManager
											.getDrawable("bottom_button_grey_pressed"
													+ ".9-GroupChatRecordActivity")));

			chatButton
					.setBackgroundDrawable(ThemeManager
							.createSelector(ThemeManager
											.getDrawable("bottom_button_color_normal"
													+ ".9-GroupChatRecordActivity"),
									ThemeManager
											.getDrawable("bottom_button_color_pressed"
													+ ".9-GroupChatRecordActivity")));
			this.findViewById(R.id.iv_line).setBackgroundColor(
					ThemeManager.getColor("list_Line_color"));
			this.bottomButtonBox.setBackgroundDrawable(ThemeManager.getDrawable("choice_contact_bg"));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The detail screen opened with request code 7000 returns deleteFlag (the group was
			// quit). When it is true, the record leaves the call log and this screen closes as well.
			if (requestCode == 7000) {
				boolean delete = data.getBooleanExtra("deleteFlag", false);
				if (delete) {
					// Runs the same delete handling as the popup menu item, passing null as the
					// view, before this screen closes.
					new DeleteRecordClickListener(this).onClick(null);
					this.finish();
				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			showPopupMenu();
			// The shadow is shown together with the popup menu.
			bottomMenuShadow.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_names_layout:
			// Only a real group id opens the detail screen; ids containing "temp_" are ignored.
			// The 7000 result is handled in onActivityResult.
			if (!StringUtils.isEmpty(groupId) && !groupId.contains("temp_")) {
				Intent intent = new Intent();
				intent.putExtra("groupid", groupId);
				intent.setClass(GroupChatRecordActivity2.this,
						GroupDetailActivity.class);
				startActivityForResult(intent, 7000);
			}

			break;
		case R.id.tv_more_records_count:
			moreRecordsLayout.setVisibility(View.GONE);
			// Expanding hides the expand row and redraws every record.
			refreshRecordList(callRecords.size(), true);
			break;
		case R.id.btn_group_chat:
			// While the SIP stack reports an active call, the tap only shows a centred toast.
			if (SipManager.getInstance().getPjsua()
					.isEngagedInCall()) {
				Toast toast = Toast.makeText(this, R.string.p2p_ongoing_tip,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// ignore a repeated tap within 200 ms of the first one
			if (lastClickTime == 0)
				lastClickTime = System.currentTimeMillis();
			else if (System.currentTimeMillis() - lastClickTime < 200)
				return;
			if (!StringUtils.isEmpty(groupId)
					&& !groupId.contains("temp_")) {
				Intent intent = new Intent();
				intent.putExtra("groupid", groupId);
				// Before onResult has loaded the group, the name falls back to the first name line
				// and userListJson is an empty string.
				intent.putExtra(
						"groupname",
						groupEntity == null ? firstNameText.getText().toString()
								: groupEntity.getGroupname());
				intent.putExtra("userIds", this.getUserIds());
				Gson gson = new Gson();
				intent.putExtra(
						"userListJson",
						groupEntity == null ? "" : gson
								.toJson(groupEntity.getGroupUserList()));
				intent.setClass(this, GroupChattingActivity.class);
				startActivity(intent);
			} else {
				// A record without a real group id starts a direct call to the record's
				// distinct_id, using its nickname.
				ShareCallHelper.dispatchCall(this, "", recordInfo.distinct_id,
						recordInfo.nickname);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.group_chat_record2);
		callId = getIntent().getStringExtra("callid");
		groupId = getIntent().getStringExtra("groupid");
		meetCallId = getIntent().getStringExtra("meetcallid");
		recordInfo = (PtopCallRecordsInfo) getIntent().getSerializableExtra(
				"recordInfo");
		// callRecords begins with recordInfo, followed by its nested records; refreshRecordList
		// and the expand count both rely on this order.
		callRecords = new ArrayList<PtopCallRecordsInfo>();
		callRecords.add(recordInfo);
		if (recordInfo.callRecords != null)
			callRecords.addAll(recordInfo.callRecords);
		userId = UserSession.getUserId();

		// Order matters: the views must exist before loadGroupData draws rows and before
		// applyTheme restyles them.
		this.initViews();
		this.loadGroupData();
		this.applyTheme();
		this.registerUpdateReceiver();
	}

	/**
	 * Clears the static reference, closes any open dialog and unregisters the receiver registered
	 * in onCreate.
	 */
	@Override
	protected void onDestroy() {
		instance = null;
		dismissLoading();
		this.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}


}
