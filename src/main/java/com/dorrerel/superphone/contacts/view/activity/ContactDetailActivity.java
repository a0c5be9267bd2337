/*
 * Shows one contact, chosen by the "key" intent extra from the ContactCacheUtils cache, and
 * finishes at once if the cache has no entry. onCreate finds the views, then initTitleBar builds
 * the content: star icon, invite box, phone rows, linked friend profile (sex, birthday, area,
 * signature), avatar, emails, other details and groups. Clicks, popup-menu and dialog results, and
 * async replies all come back into this activity through onClick, onResult and onData, each
 * branching on an id or an integer code. A refresh receiver is registered during creation and
 * unregistered in onDestroy.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.receiver.ContactObserverManager;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.GroupSelectDialog;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDao;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.entity.SyncState;
import com.dorrerel.superphone.contacts.view.item.EmailItemView;
import com.dorrerel.superphone.contacts.view.item.OtherDetailItemView;
import com.dorrerel.superphone.contacts.view.item.OtherItemView;
import com.dorrerel.superphone.contacts.view.item.PhoneItemView;
import com.dorrerel.superphone.contacts.view.widget.ContactDetailPopupWindow;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.network.JsonFetchTask;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.FriendDetailTask;
import com.dorrerel.superphone.friends.task.FriendSyncTask;
import com.dorrerel.superphone.more.entity.ShareEntity;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passes itself as the callback to the popup menu, phone rows, group dialog and tasks, so their
 * results arrive in onData (MapCallback) or onResult (ResultCallback) and are told apart by the
 * code argument.
 */
public class ContactDetailActivity extends BaseActivity implements MapCallback, ResultCallback {
	/**
	 * Replaced in onCreate by the "key" extra; it is the only lookup key into the contact cache.
	 */
	private String contactKey = "";
	private TextView titleText;
	private Button rightButton;
	private Button leftButton;

	/**
	 * Assigned in onCreate; when the cache has no entry the activity finishes before any other
	 * method uses it, so the rest of the code treats it as non-null.
	 */
	ContactInfo contactInfo = null;
	/**
	 * Set in initTitleBar only for V contacts, from FriendListHelper; it stays null otherwise, and
	 * onCreate starts FriendDetailTask only when it is non-null.
	 */
	private DorrerelFriend friend = null;
	private ContactDetailPopupWindow moreMenu;

	private RelativeLayout headBox, rootBox;
	ImageView headImage;
	private TextView nameText, nicknameText, birthdayText, bottomLine2,
			bottomLine3;
	private TextView groupContentText, detailButtonText;

	private ImageView birthdayIcon, sexIcon;
	private LinearLayout phoneListBox, emailListBox, otherListBox,
			groupModifyBox, friendsInfoListBox, telTitle, emailTitle;

	private RelativeLayout inviteJoinBox;
	private ImageView collectIcon, detailButtonIcon;
	private Bitmap cachedBitmap;
	private RelativeLayout titleBarLayout;
	private RelativeLayout bottomMenuShadow;

	/**
	 * Read from the "order" extra, 0 when absent.
	 */
	private int order = 0;
	/**
	 * Set only after registerReceiver succeeds, so onDestroy unregisters only a receiver that was
	 * registered; the early-finish path in onCreate leaves it false.
	 */
	private boolean receiverRegistered;// 注销标示
	private TextView infoLine1, infoLine2, infoLine3, infoLine4, infoLine5,
			infoLine6, otherListTopLine;
	private ContactDetailRefreshReceiver detailReceiver;
	/**
	 * True only while onClick writes the starred flag; static so other classes can read it without
	 * a reference to this activity.
	 */
	public static boolean collecting = false;

	/**
	 * Non-cancelable wait dialog shown while FriendSyncTask runs from the invite click; onData
	 * code 2 dismisses it and clears the field.
	 */
	private WaitDialog loadingDialog2;

	/**
	 * Attached to the head image in onCreate.
	 */
	private OnClickListener clickListener = new ContactDetailPhotoClickListener(
			this);

	String pendingText = "";
	JsonFetchTask dialer;

	/**
	 * Built together with the activity and given it as context.
	 */
	final AsyncTaskBase<Void, JSONObject> requestCallback = new ContactDetailNotifyMsgTask(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		// The key picks the contact from the in-memory cache; order defaults to 0.
		contactKey = getIntent().getStringExtra("key");
		order = getIntent().getIntExtra("order", 0);
		contactInfo = ContactCacheUtils.findByContactKey(contactKey);
		// Missing contact: show the message, finish and return before any view is looked up, so no
		// other field is assigned and no receiver is registered.
		if (contactInfo == null) {
			ProgressDialogHelper waitDiag = getLoadingDialog(true);
			waitDiag.setMessage("此联系人已不存在!").show(2);
			finish();
			return;
		}

		// Only type 1 contacts are reloaded in full through ContactDataHelper; the same type gates
		// the star icon, avatar, emails, other details, groups and the more menu further on.
		if (contactInfo.contactType == 1) {
			contactInfo = ContactDataHelper.loadFullContact(contactInfo);
		}
		bottomMenuShadow = (RelativeLayout) findViewById(R.id.bottom_menu_shadow);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);

		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.button_10, 0);

		bottomLine3 = (TextView) findViewById(R.id.control_look_numberlist_bottom_line3);

		infoLine1 = (TextView) findViewById(R.id.line1);
		infoLine2 = (TextView) findViewById(R.id.line2);
		infoLine3 = (TextView) findViewById(R.id.line3);
		infoLine4 = (TextView) findViewById(R.id.line4);
		infoLine5 = (TextView) findViewById(R.id.line5);
		infoLine6 = (TextView) findViewById(R.id.line6);

		// 如果是非自己的联系人，则不允许编辑
		if (contactInfo.contactType == 2) {
			rightButton.setVisibility(View.GONE);
		}

		otherListTopLine = (TextView) findViewById(R.id.otherlist_box_top_line);

		groupModifyBox = (LinearLayout) findViewById(R.id.groupModify);
		headBox = (RelativeLayout) findViewById(R.id.public_contact_head_box);
		birthdayIcon = (ImageView) findViewById(R.id.center_contact_birthday_ico);
		sexIcon = (ImageView) findViewById(R.id.center_contact_sex);
		headImage = (ImageView) findViewById(R.id.public_contact_head_default);
		headImage.setOnClickListener(clickListener);
		friendsInfoListBox = (LinearLayout) findViewById(R.id.public_contact_title_friendsinfolist_box);

		nameText = (TextView) findViewById(R.id.center_contact_name);
		nicknameText = (TextView) findViewById(R.id.center_contact_nickname);
		birthdayText = (TextView) findViewById(R.id.center_contact_birthday);
		phoneListBox = (LinearLayout) findViewById(R.id.public_contact_title_phonelist_box);
		emailTitle = (LinearLayout) findViewById(R.id.control_edit_contact_title_email);
		emailListBox = (LinearLayout) findViewById(R.id.public_contact_title_emaillist_box);
		otherListBox = (LinearLayout) findViewById(R.id.public_contact_title_otherlist_box);
		groupContentText = (TextView) findViewById(R.id.control_look_group_content);
		inviteJoinBox = (RelativeLayout) findViewById(R.id.public_look_caontact_invite_join);
		detailButtonIcon = (ImageView) findViewById(R.id.detail_button_ico);
		telTitle = (LinearLayout) findViewById(R.id.control_edit_friendinfo_title_tel);

		collectIcon = (ImageView) findViewById(R.id.public_contact_collect_icon);

		titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		rootBox = (RelativeLayout) findViewById(R.id.root_box);

		detailButtonText = (TextView) findViewById(R.id.detail_button_text);
		titleText = (TextView) findViewById(R.id.titleTextView);

		titleText.setText(R.string.contact_show_info_title);

		bottomLine2 = (TextView) findViewById(R.id.control_look_numberlist_bottom_line2);

		groupModifyBox = (LinearLayout) findViewById(R.id.groupModify);

		// Created once here and shown from onClick when the right button is tapped on a type 1
		// contact.
		moreMenu = new ContactDetailPopupWindow(this, this);

		// initTitleBar has to run before the friend check below, because it is what assigns friend
		// for V contacts; initContentView registers the refresh receiver.
		initTitleBar();
		initContentView();
		// Sends a different analytics event for V and non-V contacts; for V contacts the loop
		// gathers, as strings, the dorrerelFriendId of every phone entry whose id is above 0.
		if (contactInfo.isV()) {
			MobclickAgent.onEvent(this, "ContactDetailIsVClick", "");
			if (contactInfo.phoneList != null
					&& contactInfo.phoneList.size() > 0) {
				List<String> verifiedPhones = new ArrayList<String>();
				for (ContactItemInfo ci : contactInfo.phoneList) {
					if (ci != null && ci.dorrerelFriendId > 0) {
						verifiedPhones.add("" + ci.dorrerelFriendId);
					}
				}

			}
		} else {
			MobclickAgent.onEvent(this, "ContactDetailNotVClick", "");
		}
		// The task gets this activity as its callback and is keyed by the friend's userId; the
		// onData code 1 branch applies a returned "dorrerelFriend".
		if (friend != null) {
			FriendDetailTask friendDetailTask = new FriendDetailTask(this);
			friendDetailTask.execute(friend.userId);
		}
	}

	/**
	 * Listens for the "com.dorrerel.contact.detail.action" broadcast; the flag set after
	 * registration is what onDestroy checks.
	 */
	private void initContentView() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorrerel.contact.detail.action");
		detailReceiver = new ContactDetailRefreshReceiver(this);
		registerReceiver(detailReceiver, intentFilter);
		receiverRegistered = true;
	}

	/**
	 * Builds the whole content area, not only the title bar; each list box is emptied before rows
	 * are added, so another call rebuilds the rows rather than appending to them.
	 */
	final void initTitleBar() {

		// The star is shown only for type 1 contacts; starred 0 gives the empty star and any other
		// value the filled one.
		if (contactInfo.contactType == 1) {
			collectIcon.setVisibility(View.VISIBLE);
			if (contactInfo.starred == 0) {// 显示星型图标（空的）---未收藏
				collectIcon
						.setBackgroundResource(R.drawable.contacts_look_info_collect0);
			} else {// 显示星型图标---收藏
				collectIcon
						.setBackgroundResource(R.drawable.contacts_look_info_collect1);
			}
		} else {
			collectIcon.setVisibility(View.GONE);
		}
		nameText.setText(contactInfo.contactShowName);// 姓名
		// Non-V contacts always get the invite box; for V contacts the friend is looked up and
		// phones are collected whose friend id is above 0 but whose friend is not online.
		if (!contactInfo.isV()) {
			// 显示邀请加入
			inviteJoinBox.setVisibility(View.VISIBLE);
		} else {

			// 查询出好友信息
			friend = FriendListHelper.getFriendFromContact(contactInfo);
			List<ContactItemInfo> noVPhones = new ArrayList<ContactItemInfo>();

			for (ContactItemInfo inf : contactInfo.phoneList) {
				if (inf.dorrerelFriendId > 0
						&& !FriendListHelper.isFriendOnline(inf.dorrerelFriendId)) {
					noVPhones.add(inf);
				}
			}

			// The remind box appears only when the contact as a whole is offline and at least one
			// linked phone is offline. Example: phones with friend ids 5 and 0, friend 5 offline,
			// gives a one-entry list, so the box is shown and its click listener gets that list.
			if (!contactInfo.ifOnline() && noVPhones.size() > 0) {
				inviteJoinBox.setVisibility(View.VISIBLE);
				detailButtonText.setText("");

				detailButtonIcon
						.setBackgroundResource(R.drawable.button_remind_icon);
				inviteJoinBox
						.setOnClickListener(new ContactDetailNotifyClickListener(
								this, noVPhones));
			} else {
				inviteJoinBox.setVisibility(View.GONE);
			}

		}

		{
			// Clear all four boxes so the rows always match the current contactInfo.
			phoneListBox.removeAllViews();
			friendsInfoListBox.removeAllViews();
			emailListBox.removeAllViews();
			otherListBox.removeAllViews();
			// Counts phone rows so only the first hides its top divider; with three phones, row 1
			// has no top line and rows 2 and 3 keep it.
			int lineIndex = 1;
			for (ContactItemInfo phoneInfo : contactInfo.phoneList) {
				PhoneItemView piv = new PhoneItemView(this, this);
				View pdiv = piv.getView();
				// The view's tag holds its PhoneItemView so the onData code 3 branch can get the
				// row back from phoneListBox children.
				pdiv.setTag(piv);
				phoneListBox.addView(pdiv, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66f)));
				piv.bind(phoneInfo, contactInfo.contactShowName);
				if (lineIndex == 1) {
					piv.setTopLineVisible(false);
				}
				lineIndex++;
			}
			// Without a linked friend the friend-info title stays hidden; sex 1 shows the man
			// icon, 2 the woman icon, and any other value leaves sexIcon as the layout sets it.
			if (friend == null) {
				telTitle.setVisibility(View.GONE);
			} else {
				if (friend.sex == 1) {
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
				} else if (friend.sex == 2) {
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
				}
				if (!friend.nickname.equals("")) { // 昵称
					nicknameText.setText(friend.nickname + "");
					nicknameText.setVisibility(View.GONE);
				}
				// The birthday string is replaced by the value from getBirthday() before it is
				// tested for empty and parsed.
				friend.birthday = friend.getBirthday().bithday;
				if (!friend.birthday.equals("")) {
					// 显示生日并判断生日是否是今天
					if (friend.islunar == 0) {// 公历
						birthdayText.setText(StringUtils
								.formatBirthdayDate(friend.birthday)
								+ " "
								+ StringUtils
										.formatBirthdayWeek(friend.birthday));
						birthdayText.setVisibility(View.VISIBLE);
					} else if (friend.islunar == 1) {// 农历
						birthdayText.setText(DateUtil.formatLunarDate(
								friend.birthday).substring(8)
								+ "");
						birthdayText.setVisibility(View.VISIBLE);
					}
					// substring(5) drops the first five characters (for a value like 1990-03-15
					// that leaves 03-15) and compares them with today's month-day; since && binds
					// tighter than ||, the Gregorian test applies only when islunar is 0 and the
					// lunar test only when it is 1.
					if (DateUtil.getCurrentMonthDay().equals(
							friend.birthday.substring(5,
									friend.birthday.length()))
							&& friend.islunar == 0
							|| DateUtil.getCurrentLunarDate().equals(
									friend.birthday.substring(5,
											friend.birthday.length()))
							&& friend.islunar == 1) {
						// Birthday today: the cake frame animation is set as the background and
						// loops, because setOneShot is false.
						birthdayIcon.setVisibility(View.VISIBLE);

						// 帧动画与image控件关联(将AnimationDrawable作为View的背景;)
						AnimationDrawable frameAnim = (AnimationDrawable) SuperphoneApplication
								.getAppContext().getResources()
								.getDrawable(R.drawable.jumpcake);
						frameAnim.setOneShot(false);
						birthdayIcon.setBackgroundDrawable(frameAnim);

						// 播放帧动画
						frameAnim.start();
					} else if ((DateUtil.getNextSixDays().contains(
							friend.birthday.substring(5,
									friend.birthday.length())) && friend.islunar == 0)
							|| (DateUtil.getNextSixDaysLunar().contains(
									friend.birthday.substring(5,
											friend.birthday.length())) && friend.islunar == 1)) {

						// Birthday within the next six days: the static icon is shown at alpha 100
						// of 255; mutate() gives this view its own drawable state, so the alpha
						// does not spread to other users of the same resource.
						birthdayIcon.setVisibility(View.VISIBLE);

						birthdayIcon.getBackground().mutate().setAlpha(100);
					} else {
						birthdayIcon.setVisibility(View.GONE);
					}
				}
				// Area gets a fixed 66dp row with no top divider; the signature row below uses
				// wrap_content height and hides its divider only when no area row comes before it.
				if (!friend.area.equals("")) {
					telTitle.setVisibility(View.VISIBLE);
					OtherItemView oiv = new OtherItemView(this);
					friendsInfoListBox.addView(oiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					oiv.bind("", friend.area);
					oiv.setTopLineVisible(false);
				}
				if (!friend.signature.equals("")) {
					telTitle.setVisibility(View.VISIBLE);
					OtherItemView oiv = new OtherItemView(this);
					friendsInfoListBox.addView(oiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					oiv.bind("", friend.signature);
					if (friend.area.equals("")) {
						oiv.setTopLineVisible(false);
					}
				}
			}
			// A placeholder head is built from the default icon, with processHeadBitmap applied
			// twice, and set before any remote avatar load.
			Bitmap bmp1 = BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon());
			bmp1 = BitmapUtils.processHeadBitmap(BitmapUtils.processHeadBitmap(bmp1));
			BitmapDrawable bmpDraw = new BitmapDrawable(bmp1);
			headImage.setBackgroundDrawable(bmpDraw);// 头像
			// 加载联系人头像
			if (contactInfo.contactType == 1) {
				String faceUrl = ContactCacheUtils
						.getSmallAvatarUrl(contactInfo);
				if (!StringUtils.isEmpty(faceUrl)) {
					headImage.setTag(faceUrl);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
							faceUrl,
							new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
									.imageScaleType(ImageScaleType.EXACTLY).build(),
							new ContactDetailPhotoLoadListener(this));
				}

				// The email header appears only when there is at least one email; the first email
				// row hides its top divider.
				if (contactInfo.emailList.size() > 0) {
					emailTitle.setVisibility(View.VISIBLE);
				}

				int emailLine = 1;
				for (ContactItemInfo emailInfo : contactInfo.emailList) {
					EmailItemView eiv = new EmailItemView(this);
					emailListBox.addView(eiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					eiv.bind(emailInfo);
					if (emailLine == 1) {
						eiv.setTopLineVisible(false);
					}
					emailLine++;
				}
				// IM, address and company rows each store their OtherDetailItemView as the view
				// tag, which the first-child lookup below depends on.
				for (ContactItemInfo imInfo : contactInfo.imList) {
					OtherDetailItemView odiv = new OtherDetailItemView(this);
					odiv.getView().setTag(odiv);
					otherListBox.addView(odiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					odiv.bind(imInfo);
				}
				for (ContactItemInfo lbInfo : contactInfo.addressList) {
					OtherDetailItemView odiv = new OtherDetailItemView(this);
					odiv.getView().setTag(odiv);
					otherListBox.addView(odiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					odiv.bind(lbInfo);
				}

				for (ContactItemInfo compInfo : contactInfo.companys) {
					OtherDetailItemView odiv = new OtherDetailItemView(this);
					odiv.getView().setTag(odiv);
					otherListBox.addView(odiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					odiv.bind(compInfo);
				}

				if (contactInfo.nickname != null
						&& contactInfo.nickname.content != null
						&& !contactInfo.nickname.content.equals("")) {}

				// The note row is added only for non-empty content and has an empty label.
				if (contactInfo.note != null && contactInfo.note.content != null
						&& !contactInfo.note.content.equals("")) {// 备注
					OtherDetailItemView odiv = new OtherDetailItemView(this);
					odiv.getView().setTag(odiv);

					otherListBox.addView(odiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					odiv.bind("", contactInfo.note.content);
				}
				// With no other rows, bottomLine2 loses its side margins and the section's top
				// line is hidden; otherwise the first row hides its own top divider and the
				// section line is shown.
				if (otherListBox.getChildCount() == 0) {
					LayoutParams lp = (LayoutParams) bottomLine2
							.getLayoutParams();
					lp.leftMargin = 0;
					lp.rightMargin = 0;
					otherListTopLine.setVisibility(View.GONE);
				} else {
					OtherDetailItemView odiv = (OtherDetailItemView) otherListBox
							.getChildAt(0).getTag();
					odiv.setTopLineVisible(false);
					otherListTopLine.setVisibility(View.VISIBLE);
				}

				// Group names are joined with ";" and no trailing separator; ids [3, 7] named
				// Family and Work give "Family;Work", and a null or empty id list gives an empty
				// string.
				String groupNames = "";
				List<SyncState> groups = ContactDataHelper.getGroups();
				if (contactInfo.groupIds != null) {
					if (contactInfo.groupIds.size() != 0) {
						List<Long> gids = contactInfo.groupIds;
						for (int i = 0; i < gids.size(); i++) {
							String name = ContactCacheUtils
									.getGroupNameById(groups, gids.get(i));
							groupNames += name;
							if (i != gids.size() - 1) {
								groupNames += ";";
							}
						}
					} else {
						groupNames = "";
					}
				} else {
					groupNames = "";
				}
				groupContentText.setText(groupNames);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id.
		if (v.getId() == R.id.leftButton) {
			finish();
		} else if (v.getId() == R.id.rightButton) {
			// The more menu opens only for type 1 contacts, below the title bar at x = screen
			// width minus 168dp; on a 1080px screen at density 3 that is 1080 - 504 = 576. The
			// shadow shown here is hidden again by onResult code 6.
			if (contactInfo.contactType == 1) {

				MobclickAgent.onEvent(this, "Contact_Details_More");
				moreMenu.showBelow(titleBarLayout, AppState.getScreenWidth()
						- AppUtils.dpToPx(this, 168f), 0);
				bottomMenuShadow.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.public_contact_collect_icon_layout) {// 图片星型

			MobclickAgent.onEvent(this, "Contact_Details_Collect");
			// Starring writes the flag to the in-memory contact, the system contacts through
			// ContactDataHelper and the app database through ContactDao, then sends list broadcast
			// type 3; the contact observer is unregistered during these writes and registered
			// again after.
			if (contactInfo.starred == 0) {
				ContactDetailActivity.collecting = true;
				ContactObserverManager.unregisterObserver();
				collectIcon.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.mark_scale_show));
				contactInfo.starred = 1;
				// 更新联系人收藏标记
				ContactDataHelper.setStarred(contactInfo.contactId, 1);
				new ContactDao(DatabaseManager.getInstance()
						.getDefaultDatabase(), SuperphoneApplication.getAppContext())
						.updateStarred(contactInfo.contactId, 1);
				collectIcon
						.setBackgroundResource(R.drawable.contacts_look_info_collect1);
				BroadcastSender.sendContactListType(3);
				ContactDetailActivity.collecting = false;
				ContactObserverManager.registerObserver();
			} else if (contactInfo.starred == 1) {
				// The unstar path makes the same writes with 0 but does not unregister or
				// re-register the contact observer.
				ContactDetailActivity.collecting = true;
				contactInfo.starred = 0;
				ContactDataHelper.setStarred(contactInfo.contactId, 0);
				new ContactDao(DatabaseManager.getInstance()
						.getDefaultDatabase(), SuperphoneApplication.getAppContext())
						.updateStarred(contactInfo.contactId, 0);
				collectIcon
						.setBackgroundResource(R.drawable.contacts_look_info_collect0);
				BroadcastSender.sendContactListType(3);
				ContactDetailActivity.collecting = false;
			}
		} else if (v.getId() == R.id.public_look_caontact_invite_join) {
			// 非V联系人且第一个号码有效时才发邀请
			if (!contactInfo.isV() && contactInfo.phoneList != null
					&& contactInfo.phoneList.size() > 0
					&& contactInfo.phoneList.get(0) != null
					&& !StringUtils.isEmpty(contactInfo.phoneList.get(0).content)) {
				loadingDialog2 = new WaitDialog(this);
				loadingDialog2.setCancelable(false);
				loadingDialog2.setCanceledOnTouchOutside(false);
				loadingDialog2.showMessage("");
				FriendSyncTask syncTask = new FriendSyncTask(this);
				syncTask.execute(new ContactInfo[] { contactInfo });
			} else {
				getLoadingDialog(false)
						.setMessage("请保证至少有一个电话号码!")
						.show(1);
			}
		} else if (v.getId() == R.id.groupModify) {
			MobclickAgent.onEvent(ContactDetailActivity.this, "Contact_Details_Group");
			GroupSelectDialog dialog = new GroupSelectDialog(ContactDetailActivity.this);
			// Groups the contact already belongs to are pre-selected; the chosen list comes back
			// to onResult code 100 as "groupList".
			List<SyncState> groups = ContactDataHelper.getGroups();
			for (SyncState group : groups) {
				if (contactInfo.groupIds.contains(group.groupId)) {
					group.selected = true;
				}
			}

			dialog.setGroups(groups);
			dialog.setResultCallback(this);
			dialog.show();
		} else if (v.getId() == R.id.to_event_link) {
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles the cached bitmap, then unregisters the receiver only if registration happened;
		// any exception from unregistering is ignored so super.onDestroy still runs.
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		try {
			if (receiverRegistered) {
				unregisterReceiver(detailReceiver);
			}

		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public void onData(int code, Map<String, Object> data) {
		// Code 1 applies a fetched friend profile, code 2 handles the invite sync result and code
		// 3 refreshes the phone rows.
		if (code == 1) {
			if (data.get("dorrerelFriend") != null) {
				DorrerelFriend friend2 = (DorrerelFriend) data.get("dorrerelFriend");

				// Fields are copied into the existing friend object one by one, so the same object
				// is both redrawn and saved below.
				friend.sex = friend2.sex;
				friend.area = friend2.area;
				friend.vip = friend2.vip;
				friend.birthday = friend2.birthday;
				friend.signature = friend2.signature;
				friend.nickname = friend2.nickname;
				friend.headPicUrl = friend2.headPicUrl;
				friend.smallHeadPicUrl = friend2.smallHeadPicUrl;
				friend.islunar = friend2.islunar;
				// 刷新本地联系人头像
				if (contactInfo.contactType == 1) {
					String faceUrl = ContactCacheUtils
							.getSmallAvatarUrl(contactInfo);
					// The tag is updated even when the URL is empty; a non-empty URL reloads the
					// avatar through ContactDetailAvatarLoadListener.
					headImage.setTag(faceUrl);
					if (!StringUtils.isEmpty(faceUrl)) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
								faceUrl,
								new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
										.imageScaleType(ImageScaleType.EXACTLY).build(),
								new ContactDetailAvatarLoadListener(this));

					}
				}

				// Sends list broadcast type 1 before the profile views are redrawn.
				BroadcastSender.sendContactListType(1);
				if (friend.sex == 1) {
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
				} else if (friend.sex == 2) {
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
				}
				if (!friend.nickname.equals("")) { // 昵称
					nicknameText.setText(friend.nickname + "");
					nicknameText.setVisibility(View.GONE);
				}
				friend.birthday = friend.getBirthday().bithday;
				if (!friend.birthday.equals("")) {
					// 显示生日并判断生日是否是今天
					if (friend.islunar == 0) {// 公历
						birthdayText.setText(StringUtils
								.formatBirthdayDate(friend.birthday)
								+ " "
								+ StringUtils
										.formatBirthdayWeek(friend.birthday));
						birthdayText.setVisibility(View.VISIBLE);
					} else if (friend.islunar == 1) {// 农历
						birthdayText.setText(DateUtil.formatLunarDate(
								friend.birthday).substring(8)
								+ "");
						birthdayText.setVisibility(View.VISIBLE);
					}
					if (DateUtil.getCurrentMonthDay().equals(
							friend.birthday.substring(5,
									friend.birthday.length()))
							&& friend.islunar == 0
							|| DateUtil.getCurrentLunarDate().equals(
									friend.birthday.substring(5,
											friend.birthday.length()))
							&& friend.islunar == 1) {
						birthdayIcon.setVisibility(View.VISIBLE);

						// 帧动画与image控件关联(将AnimationDrawable作为View的背景;)
						AnimationDrawable frameAnim = (AnimationDrawable) SuperphoneApplication
								.getAppContext().getResources()
								.getDrawable(R.drawable.jumpcake);
						frameAnim.setOneShot(false);
						birthdayIcon.setBackgroundDrawable(frameAnim);

						// 播放帧动画
						frameAnim.start();
					} else if ((DateUtil.getNextSixDays().contains(
							friend.birthday.substring(5,
									friend.birthday.length())) && friend.islunar == 0)
							|| (DateUtil.getNextSixDaysLunar().contains(
									friend.birthday.substring(5,
											friend.birthday.length())) && friend.islunar == 1)) {

						birthdayIcon.setVisibility(View.VISIBLE);

						birthdayIcon.getBackground().mutate().setAlpha(100);
					} else {
						birthdayIcon.setVisibility(View.GONE);
					}
				}

				// Friend rows are cleared first so the refreshed area and signature replace the
				// earlier ones instead of being added after them.
				friendsInfoListBox.removeAllViews();

				if (!friend.area.equals("")) {
					telTitle.setVisibility(View.VISIBLE);
					OtherItemView oiv = new OtherItemView(this);
					friendsInfoListBox.addView(oiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, AppUtils
											.dpToPx(this, 66f)));
					oiv.bind("", friend.area);
					oiv.setTopLineVisible(false);
				}
				if (!friend.signature.equals("")) {
					telTitle.setVisibility(View.VISIBLE);
					OtherItemView oiv = new OtherItemView(this);
					friendsInfoListBox.addView(oiv.getView(),
							new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					oiv.bind("", friend.signature);
					if (friend.area.equals("")) {
						oiv.setTopLineVisible(false);
					}
				}

				// The refreshed friend is stored with FriendDao.replaceAll in the database named
				// by the "username" preference.
				List<DorrerelFriend> frList = new ArrayList<DorrerelFriend>();
				frList.add(friend);

				// save refreshed dorrerel friend
				FriendDao fd = new FriendDao(DatabaseManager.getInstance()
						.getDatabase(new PrefsStore(SuperphoneApplication
								.getAppContext()).getString("username")),
						SuperphoneApplication.getAppContext());
				fd.replaceAll(frList);
			}
		} else if (code == 2) {
			// When "addsuc" is true only a short message is shown; otherwise, with at most one
			// phone, the SMS composer opens with the fourth share entity's body plus URL (only if
			// at least four entities exist) and with the first non-empty number plus ";" as
			// recipient, so 12345 becomes "12345;".
			if ((Boolean) data.get("addsuc")) {
				getLoadingDialog(false).setMessage("")
						.show(1);
			} else if (contactInfo.phoneList == null
					|| contactInfo.phoneList.size() <= 1) {
				List<ShareEntity> entityist = ShareUtils.getShareEntities();
				String nts = "";
				if (entityist.size() >= 4 && entityist.get(3) != null) {
					nts = entityist.get(3).getBody()
							+ entityist.get(3).getUrl();
				}
				if (StringUtils.isEmpty(nts)) {
					nts = "";
				}
				String toPhone = "";
				for (ContactItemInfo phoneInfo : contactInfo.phoneList) {
					if (phoneInfo != null
							&& !StringUtils.isEmpty(phoneInfo.content)) {
						toPhone += phoneInfo.content + ";";
						break;
					}
				}
				IntentLauncher.sendSmsWithBody(this, toPhone, nts);
			} else {
				// With several phones the user picks a number from a menu; each item id is the
				// phone's index in phoneList, and si also advances for skipped empty entries, so
				// [a, empty, c] gives ids 0 and 2.
				final MenuDialog md = new MenuDialog(this);
				List<ActionItem> phoneActions = new ArrayList<ActionItem>();
				int si = 0;
				for (ContactItemInfo phoneInfo : contactInfo.phoneList) {
					if (phoneInfo != null
							&& !StringUtils.isEmpty(phoneInfo.content)) {
						phoneActions.add(new ActionItem(si, phoneInfo.content));
					}
					si++;
				}
				md.setTitle("选择发送邀请的号码");
				md.setItems(phoneActions, false);
				md.setItemListener(new ContactDetailShareListener(
						ContactDetailActivity.this, md));
				md.show();

			}
			// The wait dialog is dismissed after any result; exceptions are ignored and the field
			// is cleared only when dismiss succeeds.
			if (loadingDialog2 != null) {
				try {
					loadingDialog2.dismiss();
					loadingDialog2 = null;
				} catch (Exception e) {

				}
			}
		} else if (code == 3) {
			// Logs the contact's online state, then makes every phone row recompute its verified
			// flag through the PhoneItemView kept in its tag.
			AppLogs.logWarning("", "contactInfo.ifOnline():"
					+ contactInfo.ifOnline());
			if (contactInfo.ifOnline()) {
				for (int i = 0; i < phoneListBox.getChildCount(); i++) {
					PhoneItemView piv = (PhoneItemView) phoneListBox
							.getChildAt(i).getTag();
					piv.refreshVerifiedFlag();
				}
			} else {
				for (int i = 0; i < phoneListBox.getChildCount(); i++) {
					PhoneItemView piv = (PhoneItemView) phoneListBox
							.getChildAt(i).getTag();
					piv.refreshVerifiedFlag();
				}
			}

		}
	}

	@Override
	public void onResult(int code, Map data) {
		// Code 1 opens an empty SMS to "needSendSmsNumber" and also stores that number on the
		// contact; codes 2 and 7 run ShareCallHelper with action 1 or 2 using "userid" and
		// "phone"; code 3 dials "number".
		if (code == 1) {
			String shareNumber = (String) data.get("needSendSmsNumber");
			contactInfo.needSendSmsNumber = shareNumber;
			IntentLauncher.sendSmsWithBody(this, shareNumber, "");
		} else if (code == 2) {// 打招呼
			ShareCallHelper
					.executeCallAction(
							1, this,
							(String) data.get("userid"),
							(String) data.get("phone"));
		} else if (code == 7) {
			ShareCallHelper
					.executeCallAction(
							2, this,
							(String) data.get("userid"),
							(String) data.get("phone"));
		} else if (code == 3) {
			IntentLauncher.dialNumber(this, data.get("number").toString());
		} else if (code == 100) {
			// Group save: the contact's group ids are rebuilt from the selected entries, with the
			// observer unregistered until the writes finish.
			ContactObserverManager.unregisterObserver();
			List<SyncState> groups = (List<SyncState>) data.get("groupList");
			contactInfo.groupIds.clear();
			String names = "";
			for (SyncState sg : groups) {
				if (sg.selected) {
					contactInfo.groupIds.add(sg.groupId);
					names += (sg.name + ";");
				}
			}

			// Names are collected with a trailing ";" that is cut off here, so "A;B;" becomes
			// "A;B"; no selection leaves an empty string.
			if (names.equals("")) {
				names = "";
			} else {
				names = names.substring(0, names.length() - 1);
			}
			groupContentText.setText(names);
			// 先从所有分组移除，再加入选中的分组
			for (SyncState sg : ContactDataHelper.getGroups()) {
				ContactDataHelper.removeContactFromGroup(sg.groupId,
						contactInfo.contactId);
			}
			for (Long gid : contactInfo.groupIds) {
				ContactDataHelper.addContactToGroup(gid, contactInfo.contactId,
						null);
			}
			ContactObserverManager.registerObserver();
			// Notifies the contact list with type 1 and the group list through the
			// "com.dorrerel.refresh.grouplist.action" broadcast with extra type 1.
			BroadcastSender.sendContactListType(1);
			Intent intent = new Intent();
			intent.setAction("com.dorrerel.refresh.grouplist.action");
			intent.putExtra("type", 1);
			sendBroadcast(intent);
		} else if (code == 4) {
			// menuId 1 opens the editor by contact key; menuId 2 asks for confirmation in an
			// ok/cancel dialog whose ContactDetailDeleteListener handles the answer.
			int menuId = (Integer) data.get("menuId");
			if (menuId == 1) {
				MobclickAgent.onEvent(this, "Contact_Details_More_Edit");
				IntentLauncher.openEditContact(this,
						contactInfo.getContactKey(), null);
			} else if (menuId == 2) {
				MobclickAgent.onEvent(this, "Contact_Details_More_Delete");
				CustomizeDialog dialog = new CustomizeDialog(this);
				dialog.setTitle(R.string.diao_title_string);
				dialog.setMessage("将删除系统联系人("
						+ contactInfo.contactShowName + "),是否确定删除？");
				dialog.configure(DialogType.ok_cancel,
						new ContactDetailDeleteListener(this));
				dialog.show();

			}
		} else if (code == 6) {
			// Hides the shadow shown when the more menu opened.
			bottomMenuShadow.setVisibility(View.GONE);
		}
	}
}
