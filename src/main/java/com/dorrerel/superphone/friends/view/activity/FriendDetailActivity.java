/*
 * Shows one friend's profile screen and handles the actions offered on it. onCreate looks the
 * friend up by the userId extra, clears its new flag, saves it, and calls initTitleBar.
 * initTitleBar binds the views; loads the avatar; fills in sex, group nickname, birthday, area and
 * signature; and, when the friend maps to a contact of type 1, adds that contact's emails, IM
 * entries, addresses, companies, note and groups. It then starts FriendDetailTask. Later, onData
 * applies refreshed profile data, deletions and blacklist results to the shared friend and views,
 * and onResult dispatches popup and row actions such as calls, SMS, deletion and blocking. The
 * views written in onData and onResult are only assigned inside initTitleBar, so those callbacks
 * depend on it having run.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.t9mapping.store.T9MappingManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.db.ContactDataHelper;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.contacts.view.item.EmailItemView;
import com.dorrerel.superphone.contacts.view.item.OtherDetailItemView;
import com.dorrerel.superphone.contacts.view.item.OtherItemView;
import com.dorrerel.superphone.dial.network.JsonFetchTask;
import com.dorrerel.superphone.friends.blacklist.BlacklistManager;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.BlacklistRemoveTask;
import com.dorrerel.superphone.friends.task.FriendDetailTask;
import com.dorrerel.superphone.friends.view.item.PhoneNumberItemView;
import com.dorrerel.superphone.friends.view.popup.FriendDetailPopup;
import com.dorrerel.superphone.more.share.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as both a MapCallback (onData) and a ResultCallback (onResult). Collaborators built with
 * this report back through those two methods, and each call is routed by an integer event code.
 */
public class FriendDetailActivity extends BaseActivity implements MapCallback,
		ResultCallback {

	/**
	 * Shared friend record. onData mutates this same object in place, so every view bound from it
	 * reads the updated values.
	 */
	DorrerelFriend friend = null;
	/**
	 * Contact mapped from the friend. It stays null when no mapping exists, and in that case the
	 * email, other and group sections are never filled.
	 */
	ContactInfo contactInfo = null;
	private String groupNickname = "";
	private int order = 0;
	ImageView avatarView;
	private Bitmap avatarBitmap;
	private PhoneNumberItemView headerView;
	JsonFetchTask dialerHelper;
	String emptyText = "";
	private RelativeLayout headBox;
	private RelativeLayout inviteJoinBox;
	private Button backButton;
	private TextView infoLine2;
	private TextView infoLine3;
	private TextView infoLine4;
	private TextView infoLine5;
	private TextView infoLine6;
	private TextView infoLine7;
	private Button moreButton;
	private LinearLayout telBox;
	private LinearLayout phoneListBox;
	private LinearLayout emailListBox;
	private LinearLayout otherListBox;
	private LinearLayout emailTitleBox;
	private LinearLayout otherTitleBox;

	private TextView titleText;
	private ImageView sexIcon;
	private TextView nameText;
	private TextView nicknameText;
	private TextView birthdayText;
	private ImageView birthdayIcon;
	private TextView groupText;
	private RelativeLayout titleBarLayout;
	private RelativeLayout rootBox;
	private LinearLayout friendInfoList;
	private FriendDetailPopup menuPopup;
	private RelativeLayout bottomMenuShadow;
	private TextView blockDoneText;

	/**
	 * Value of the from extra, or 0 when the intent lacks it. It is read only when a blacklist
	 * removal succeeds, to decide whether the screen closes.
	 */
	private int fromSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			fromSource = intent.getIntExtra("from", 0);
		}
		setContentView(R.layout.activity_friend_detail);
		// A missing userId extra defaults to 0, which is then looked up like any other id.
		long userId = getIntent().getLongExtra("userId", 0);
		groupNickname = getIntent().getStringExtra("groupNickname");
		order = getIntent().getIntExtra("order", 0);
		friend = FriendListHelper.findFriendById(userId);
		// When no friend matches the id, a message is shown and the activity finishes before any
		// view is bound, so initTitleBar never runs on this path.
		if (friend == null) {
			getLoadingDialog(true).setMessage("此好友已不存在!").show(
					2);
			finish();
		} else {
			// Clears the new flag and writes it through FriendDao into the database selected by
			// the stored username, then sends a friend-list broadcast of type 2.
			friend.isNew = 0;
			FriendDao friendDao = new FriendDao(DatabaseManager.getInstance()
					.getDatabase(
							new PrefsStore(SuperphoneApplication
									.getAppContext()).getString("username")),
					this);
			friendDao.saveOrUpdate(friend);
			BroadcastSender.sendFriendListType(2);
			// initTitleBar binds and fills every view, so it must run after friend is known to be
			// non-null.
			initTitleBar();
			List<String> infos = new ArrayList<String>();
			infos.add(friend.userId + "");
		}

	}

	/**
	 * Built during field initialization, before onCreate runs, with this activity passed in as its
	 * host.
	 */
	private View.OnClickListener headClickListener = new FriendDetailAvatarClickListener(
			this);

	/**
	 * Despite its name, binds the whole screen. It sets up the title bar buttons, the avatar, the
	 * header row, the profile rows and the optional contact sections, then starts the detail
	 * fetch. The field lookups must come first, because every later step writes to those views.
	 */
	private void initTitleBar() {

		headBox = (RelativeLayout) findViewById(R.id.public_contact_head_box);

		inviteJoinBox = (RelativeLayout) findViewById(R.id.public_look_caontact_invite_join);
		moreButton = (Button) findViewById(R.id.rightButton);
		moreButton.setVisibility(View.VISIBLE);
		moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.button_10, 0);
		birthdayIcon = (ImageView) findViewById(R.id.center_contact_birthday_ico);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(R.string.activity_friend_detail_name);
		emailTitleBox = (LinearLayout) findViewById(R.id.control_edit_contact_title_email);
		otherTitleBox = (LinearLayout) findViewById(R.id.control_look_contact_title_other);
		rootBox = (RelativeLayout) findViewById(R.id.root_box);
		titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);

		groupText = (TextView) findViewById(R.id.control_look_group_content);
		emailListBox = (LinearLayout) findViewById(R.id.public_contact_title_emaillist_box);
		otherListBox = (LinearLayout) findViewById(R.id.public_contact_title_otherlist_box);

		sexIcon = (ImageView) findViewById(R.id.center_contact_sex);
		phoneListBox = (LinearLayout) findViewById(R.id.public_contact_title_phonelist_box);

		nameText = (TextView) findViewById(R.id.center_contact_name);
		nicknameText = (TextView) findViewById(R.id.center_contact_nickname);
		birthdayText = (TextView) findViewById(R.id.center_contact_birthday);
		avatarView = (ImageView) findViewById(R.id.public_contact_head_default);
		avatarView.setOnClickListener(headClickListener);

		friendInfoList = (LinearLayout) findViewById(R.id.public_contact_title_friendsinfolist_box);
		telBox = (LinearLayout) findViewById(R.id.control_edit_friendinfo_title_tel);
		bottomMenuShadow = (RelativeLayout) findViewById(R.id.bottom_menu_shadow);

		blockDoneText = (TextView) this.findViewById(R.id.tv_done_block);
		infoLine2 = (TextView) this.findViewById(R.id.line2);

		infoLine3 = (TextView) this.findViewById(R.id.line3);
		infoLine4 = (TextView) this.findViewById(R.id.line4);
		infoLine5 = (TextView) this.findViewById(R.id.line5);
		infoLine6 = (TextView) this.findViewById(R.id.line6);
		infoLine7 = (TextView) this.findViewById(R.id.line7);

		// Resolves the address-book contact linked to this friend. The result decides below
		// whether the email, other and group sections are built.
		contactInfo = ContactCacheUtils.getMappingContact(friend);

		String smallHeadPicUrl = FriendListHelper
				.getSmallHeadPicUrl(friend.userId);
		// The default head icon, processed by BitmapUtils, is set as the background at once, so an
		// image appears even when there is no URL or the download has not finished.
		BitmapDrawable bmpDraw = new BitmapDrawable(
				BitmapUtils.processHeadBitmap(BitmapUtils.drawableToBitmap(AppUtils
						.getDefaultHeadIcon())));
		avatarView.setBackgroundDrawable(bmpDraw);
		// The view's tag is set to the current small-avatar URL before the load starts. A null or
		// empty URL skips the download and keeps the default icon.
		avatarView.setTag(smallHeadPicUrl);
		if (!StringUtils.isEmpty(smallHeadPicUrl)) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
					smallHeadPicUrl,
					new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.imageScaleType(ImageScaleType.EXACTLY).build(),
					new FriendDetailPhotoListener(this));
		}

		nameText.setText(friend.getShowName(true));
		// The header row is built with this activity as its callback and bound to the friend. Its
		// height is fixed at 66 dp, converted to pixels by AppUtils.dpToPx.
		headerView = new PhoneNumberItemView(this, this);
		phoneListBox.addView(headerView.buildView(), new LayoutParams(
				LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
		headerView.bind(friend);

		// Shows the block label now if the friend is already blacklisted.
		initContentView();
		// Only sex codes 1 and 2 show an icon. Any other value leaves sexIcon as the layout
		// defines it.
		if (friend.sex == 1) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
		} else if (friend.sex == 2) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
		}
		if (!StringUtils.isEmpty(groupNickname)) {
			nicknameText.setText("群昵称:" + groupNickname);
			nicknameText.setVisibility(View.VISIBLE);
		} else {
			nicknameText.setVisibility(View.GONE);
		}

		// Replaces birthday with the value taken from getBirthday(). Everything below reads
		// friend.birthday, so it must already hold that value here.
		friend.birthday = friend.getBirthday().bithday;
		if (!friend.birthday.equals("")) {
			// islunar 0 gives a solar date plus weekday. islunar 1 gives 农历 followed by
			// formatLunarDate's text from index 8 on, so that text must be at least 8 characters
			// long. Any other islunar value leaves birthdayText unchanged.
			if (friend.islunar == 0) {
				birthdayText.setText(StringUtils
						.formatBirthdayDate(friend.birthday)
						+ " "
						+ StringUtils.formatBirthdayWeek(friend.birthday));
				birthdayText.setVisibility(View.VISIBLE);
			} else if (friend.islunar == 1) {
				birthdayText.setText("农历 "
						+ DateUtil.formatLunarDate(friend.birthday).substring(8));
				birthdayText.setVisibility(View.VISIBLE);
			}

			// Compares the birthday from index 5 onward with today's month-day. For a value such
			// as 1990-03-15, the compared part is 03-15. An exact match starts a looping cake
			// animation; a match within the next six days instead dims the current background to
			// alpha 100. The birthday must be at least 5 characters long, or substring throws.
			if ((DateUtil.getCurrentMonthDay().equals(friend.birthday
					.substring(5, friend.birthday.length())) && friend.islunar == 0)
					|| (DateUtil.getCurrentLunarDate().equals(friend.birthday
							.substring(5, friend.birthday.length())) && friend.islunar == 1)) {
				birthdayIcon.setVisibility(View.VISIBLE);
				//显示跳动的生日蛋糕
				AnimationDrawable animationDrawable = (AnimationDrawable) SuperphoneApplication
						.getAppContext().getResources()
						.getDrawable(R.drawable.jumpcake);
				animationDrawable.setOneShot(false);
				birthdayIcon.setBackgroundDrawable(animationDrawable);
				animationDrawable.start();
			} else if ((DateUtil.getNextSixDays().contains(
					friend.birthday
							.substring(5, friend.birthday.length())) && friend.islunar == 0)
					|| (DateUtil.getNextSixDaysLunar()
							.contains(
									friend.birthday.substring(5,
											friend.birthday.length())) && friend.islunar == 1)) {
				birthdayIcon.setVisibility(View.VISIBLE);
				//显示半透明的生日蛋糕
				birthdayIcon.getBackground().mutate().setAlpha(100);
			} else {
				birthdayIcon.setVisibility(View.GONE);
			}
		}

		// Area and signature rows go into friendInfoList, and telBox is shown only if at least one
		// of them exists. area and signature must be non-null, because equals is called on them
		// directly.
		if (!friend.area.equals("")) {
			telBox.setVisibility(View.VISIBLE);
			OtherItemView other = new OtherItemView(this);
			friendInfoList.addView(other.getView(), new LayoutParams(
					LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
			other.bind("地区", friend.area);
			other.setTopLineVisible(false);
		}

		if (!friend.signature.equals("")) {
			telBox.setVisibility(View.VISIBLE);
			OtherItemView other = new OtherItemView(this);
			friendInfoList.addView(other.getView(), new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			other.bind("签名", friend.signature);
			// Hides the top divider on the signature row only when it is the first row, that is,
			// when no area row was added above it.
			if (friend.area.equals("")) {
				other.setTopLineVisible(false);
			}
		}

		if (contactInfo != null && contactInfo.contactType == 1) {
			// Reloads the full contact so that the email, IM, address, company, note and group
			// lists are populated before they are iterated.
			contactInfo = ContactDataHelper.loadFullContact(contactInfo);
			otherTitleBox.setVisibility(View.VISIBLE);
			AppLogs.logWarning("dev_user", "好友详情显示邮箱列表");
			int index = 1;
			for (ContactItemInfo emailItem : contactInfo.emailList) {
				emailTitleBox.setVisibility(View.VISIBLE);
				EmailItemView email = new EmailItemView(this);
				emailListBox.addView(email.getView(), new LayoutParams(
						LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
				email.bind(emailItem);
				// Only the first email row hides its top divider. With two emails, index runs 1
				// and then 2, so only the first row changes.
				if (index == 1) {
					email.setTopLineVisible(false);
				}
				index++;
			}
			for (ContactItemInfo imItem : contactInfo.imList) {
				OtherDetailItemView imView = new OtherDetailItemView(this);
				// Each child view carries its OtherDetailItemView in its tag. The first-child
				// divider check below relies on that to cast the tag back.
				imView.getView().setTag(imView);
				otherListBox.addView(imView.getView(), new LayoutParams(
						LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
				imView.bind(imItem);
			}

			for (ContactItemInfo addressItem : contactInfo.addressList) {
				OtherDetailItemView addressView = new OtherDetailItemView(this);
				addressView.getView().setTag(addressView);
				otherListBox.addView(addressView.getView(), new LayoutParams(
						LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
				addressView.bind(addressItem);
			}

			for (ContactItemInfo companyItem : contactInfo.companys) {
				OtherDetailItemView companyView = new OtherDetailItemView(this);
				companyView.getView().setTag(companyView);
				otherListBox.addView(companyView.getView(), new LayoutParams(
						LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
				companyView.bind(companyItem);
			}

			if (contactInfo.nickname != null
					&& contactInfo.nickname.content != null
					&& !contactInfo.nickname.content.equals("")) {
			}

			if (contactInfo.note != null && contactInfo.note.content != null
					&& !contactInfo.note.content.equals("")) {
				OtherDetailItemView noteView = new OtherDetailItemView(this);
				noteView.getView().setTag(noteView);
				otherListBox.addView(noteView.getView(), new LayoutParams(
						LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66)));
				noteView.bind("备注", contactInfo.note.content);
			}
			// Whichever kind of row ended up first in otherListBox loses its top divider.
			if (otherListBox.getChildCount() > 0) {
				((OtherDetailItemView) otherListBox.getChildAt(0).getTag())
						.setTopLineVisible(false);
			}
			String groupStr = "";
			List originGroupList = ContactDataHelper.getGroups();
			// A null or empty groupIds list shows 未分组. Otherwise the group names are joined with
			// semicolons and no trailing separator: ids [3, 7] naming A and B give A;B.
			if (contactInfo.groupIds == null || contactInfo.groupIds.size() == 0) {
				groupStr = "未分组";
			} else {
				List<Long> groups = contactInfo.groupIds;
				for (int i = 0; i < groups.size(); i++) {
					groupStr += ContactCacheUtils.getGroupNameById(
							originGroupList, groups.get(i));
					if (i != groups.size() - 1) {
						groupStr += ";";
					}
				}
			}
			groupText.setText(groupStr);
		}

		// Requests the friend's details by userId after the local data has been drawn.
		FriendDetailTask friendDetailTask = new FriendDetailTask(this);
		friendDetailTask.executeTask(new Long[] { friend.userId });
		// The invite box is shown and made clickable only for friends who are not online.
		if (!friend.ifOnline()) {
			inviteJoinBox.setVisibility(View.VISIBLE);
			inviteJoinBox.setOnClickListener(new FriendDetailChatClickListener(
					this));
		}
	}

	/**
	 * Field-initialized with this activity as its host, before onCreate runs.
	 */
	final AsyncTaskBase<Void, JSONObject> fetchCallback = new NotifyOnlineMsgTask(
			this);

	@Override
	public void onClick(View v) {
		// Back runs FriendDetailTask again for this friend, then finishes.
		if (v.getId() == R.id.leftButton) {
			FriendDetailTask friendDetailTask = new FriendDetailTask(this);
			friendDetailTask.executeTask(new Long[] { friend.userId });
			finish();
		} else if (v.getId() == R.id.rightButton) {
			// A fresh popup is made on each press. It offers removal from the blacklist or
			// addition to it, depending on the friend's current state.
			menuPopup = new FriendDetailPopup(this, this);
			if (BlacklistManager.isBlacklisted(friend.userId + "")) {
				menuPopup.showDelFromBlacklistMenu();
			} else {
				menuPopup.showAddToBlacklistMenu();
			}
			// The popup is anchored to the title bar at x = screen width minus 170 dp. With a 1080
			// px screen and a 3x density, that is 1080 − 510 = 570. The shadow shown here is
			// hidden again when onResult receives event 5.
			menuPopup.showMenu(titleBarLayout, AppState.getScreenWidth()
					- AppUtils.dpToPx(this, 170), 0);
			bottomMenuShadow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Progress dialog for a blacklist request. onData event 4 or 5 dismisses and clears it, and
	 * may find it null.
	 */
	WaitDialog loadingDialog4;

	@Override
	protected void onDestroy() {
		// Recycles the avatar bitmap if one is held, and nulls the field so the recycled bitmap
		// cannot be drawn again.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onData(int event, Map<String, Object> data) {

		// Event 6 redraws the header's flag, whatever the online state, and does not need the data
		// map.
		if (event == 6) {
			if (friend.ifOnline()) {
				headerView.refreshVFlag();

			} else {
				headerView.refreshVFlag();
			}

		}
		// Every other event needs a non-null map. A null map is ignored.
		if (data != null) {
			if (event == 1) {

				// Event 1 carries refreshed profile data under the key dorrerelFriend. Its fields
				// are copied onto the existing friend object, so that object stays the one every
				// view is bound to.
				DorrerelFriend updatedFriend = (DorrerelFriend) data
						.get("dorrerelFriend");
				if (updatedFriend != null) {

					friend.vip = updatedFriend.vip;
					friend.sex = updatedFriend.sex;
					friend.area = updatedFriend.area;
					friend.birthday = updatedFriend.birthday;
					friend.signature = updatedFriend.signature;

					String oldNickname = friend.nickname;
					friend.nickname = updatedFriend.nickname;
					// The T9 search entry is rebuilt only when both the old and new nicknames are
					// non-null and differ. For example, Tom becoming Tommy removes the old match
					// and adds one for the current display name, if that name is non-empty.
					if (oldNickname != null && friend.nickname != null) {
						if (!oldNickname.equals(friend.nickname)) {
							T9MappingManager.getInstance().removeByUserId(
									friend.userId);

							String showName = friend.getShowName(true);
							if (!StringUtils.isEmpty(showName)) {
								T9MappingManager.getInstance().addFriendMatch(
										showName, friend.username,
										friend.userId);
							}
						}

					}

					friend.headPicUrl = updatedFriend.headPicUrl;
					friend.smallHeadPicUrl = updatedFriend.smallHeadPicUrl;

					BroadcastSender.sendContactListType(1);
					BroadcastSender.sendFriendListType(1);

					// The URL is re-read after the head URLs are copied, so the reload uses the
					// updated picture.
					String smallHeadPicUrl = FriendListHelper
							.getSmallHeadPicUrl(friend.userId);
					avatarView.setTag(smallHeadPicUrl);
					if (!StringUtils.isEmpty(smallHeadPicUrl)) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
								smallHeadPicUrl,
								new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
										.imageScaleType(ImageScaleType.EXACTLY).build(),
								new FriendDetailPhotoTargetListener(this));
					}

					// Re-runs the same sex and birthday display rules as initTitleBar on the
					// updated values. A sex that is no longer 1 or 2 leaves the previous icon
					// showing.
					if (friend.sex == 1) {
						sexIcon.setVisibility(View.VISIBLE);
						sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
					} else if (friend.sex == 2) {
						sexIcon.setVisibility(View.VISIBLE);
						sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
					}

					friend.birthday = friend.getBirthday().bithday;
					if (!friend.birthday.equals("")) {
						if (friend.islunar == 0) {
							birthdayText.setText(StringUtils
									.formatBirthdayDate(friend.birthday)
									+ " "
									+ StringUtils.formatBirthdayWeek(friend.birthday));
							birthdayText.setVisibility(View.VISIBLE);
						} else if (friend.islunar == 1) {
							birthdayText
									.setText("农历 "
											+ DateUtil
													.formatLunarDate(
															friend.birthday)
													.substring(8));
							birthdayText.setVisibility(View.VISIBLE);
						}

						if ((DateUtil.getCurrentMonthDay().equals(
								friend.birthday.substring(5, friend.birthday
										.length())) && friend.islunar == 0)
								|| (DateUtil.getCurrentLunarDate().equals(
										friend.birthday.substring(5,
												friend.birthday.length())) && friend.islunar == 1)) {
							birthdayIcon.setVisibility(View.VISIBLE);
							//显示跳动的生日蛋糕
							AnimationDrawable animationDrawable = (AnimationDrawable) SuperphoneApplication
									.getAppContext().getResources()
									.getDrawable(R.drawable.jumpcake);
							animationDrawable.setOneShot(false);
							birthdayIcon.setBackgroundDrawable(animationDrawable);
							animationDrawable.start();
						} else if ((DateUtil.getNextSixDays().contains(
								friend.birthday.substring(5,
										friend.birthday.length())) && friend.islunar == 0)
								|| (DateUtil.getNextSixDaysLunar()
										.contains(
												friend.birthday.substring(5,
														friend.birthday.length())) && friend.islunar == 1)) {
							birthdayIcon.setVisibility(View.VISIBLE);
							//显示静止的生日蛋糕
							birthdayIcon.getBackground().mutate().setAlpha(100);
						} else {
							birthdayIcon.setVisibility(View.GONE);
						}
					}

					// Clears the area and signature rows first, so that re-adding them does not
					// duplicate the rows initTitleBar created.
					friendInfoList.removeAllViews();
					if (!friend.area.equals("")) {
						telBox.setVisibility(View.VISIBLE);
						OtherItemView other = new OtherItemView(this);
						friendInfoList.addView(other.getView(),
								new LayoutParams(LayoutParams.MATCH_PARENT,
										AppUtils.dpToPx(this, 66)));
						other.bind("地区", friend.area);
						other.setTopLineVisible(false);
					}

					if (!friend.signature.equals("")) {
						telBox.setVisibility(View.VISIBLE);
						OtherItemView other = new OtherItemView(this);
						friendInfoList.addView(other.getView(),
								new LayoutParams(LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
						other.bind("签名", friend.signature);
						if (friend.area.equals("")) {
							other.setTopLineVisible(false);
						}
					}

					List<DorrerelFriend> dorrerelFriendData = new ArrayList<DorrerelFriend>();
					dorrerelFriendData.add(friend);

					// Saves the updated friend with replaceAll, passing a one-element list.
					FriendDao friendDao = new FriendDao(DatabaseManager
							.getInstance().getDatabase(
									new PrefsStore(SuperphoneApplication
											.getAppContext()).getString("username")),
							SuperphoneApplication.getAppContext());
					friendDao.replaceAll(dorrerelFriendData);
				}

			} else if (event == 2) {
				// Event 2 is a completed deletion. The map must hold a non-null Long under userId,
				// or unboxing throws. The friend is removed from memory, the database and the T9
				// index, three list broadcasts are sent, and the screen closes.
				long removeUserId = (Long) data.get("userId");
				DorrerelFriend deleteFriend = FriendListHelper
						.findFriendById(removeUserId);
				AppState.friends.remove(deleteFriend);
				FriendDao friendDao = new FriendDao(DatabaseManager
						.getInstance().getDatabase(
								new PrefsStore(SuperphoneApplication
										.getAppContext()).getString("username")),
						SuperphoneApplication.getAppContext());
				friendDao.deleteByUserId(removeUserId);
				T9MappingManager.getInstance().removeByUserId(removeUserId);
				BroadcastSender.sendFriendListType(1);
				BroadcastSender.sendContactListType(1);
				BroadcastSender.sendBlackListType(1);
				finish();

			} else if (event == 4) {
				// 添加黑名单的结果
				if (loadingDialog4 != null) {
					loadingDialog4.dismiss();
					loadingDialog4 = null;
				}
				 // The map must hold a non-null Boolean under suc. On success the block label is
				 // refreshed through initContentView and a blacklist broadcast is sent.
				 boolean result = (Boolean) data.get("suc");
				if (result) {
					Toast.makeText(this, "已屏蔽", Toast.LENGTH_SHORT).show();
					initContentView();
					BroadcastSender.sendBlackListType(1);

				} else {
					Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}

			} else if (event == 5) {
				// 从黑名单移除的结果
				if (loadingDialog4 != null) {
					loadingDialog4.dismiss();
					loadingDialog4 = null;
				}
				boolean result = (Boolean) data.get("suc");
				if (result) {
					Toast.makeText(this, "已取消屏蔽", Toast.LENGTH_SHORT).show();
					initContentView();
					BroadcastSender.sendBlackListType(1);
					// After a successful removal from the blacklist, the screen also closes when
					// it was opened with from equal to 201501.
					if (fromSource == 201501) {
						finish();
					}
				} else {
					Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	@Override
	public void onResult(int event, Map result) {
		// Events 2 and 6 both place a call through ShareCallHelper, using mode 1 and mode 2
		// respectively, with the userid and phone from the map.
		if (event == 2) {
			ShareCallHelper.executeCallAction(1, this,
					(String) result.get("userid"), (String) result.get("phone"));

		} else if (event == 6) {
			ShareCallHelper.executeCallAction(2, this,
					(String) result.get("userid"), (String) result.get("phone"));

		} else if (event == 3) {
			// Event 3 dials the number entry, which must be present in the map, or toString
			// throws.
			IntentLauncher.dialNumber((Context) this, result.get("number").toString());

		} else if (event == 1) {
			IntentLauncher.sendSmsWithBody((Context) this, this.friend.username, "");
		} else if (event == 4) {// 更多
			// Event 4 is a choice from the More popup. menuId 1 asks before deleting the friend, 2
			// asks before blocking, and 3 removes the block directly. Any other id does nothing.
			int menu = (Integer) result.get("menuId");
			if (menu == 1) {
				MobclickAgent.onEvent(this, "Vfriends_More_Delete");
				// 删除好友
				CustomizeDialog customizeDeleteDialog = new CustomizeDialog(
						this);
				customizeDeleteDialog.setTitle(R.string.diao_title_string);
				customizeDeleteDialog.setMessage("将删除好友("
						+ friend.getShowName(true) + "),是否确定删除？");
				customizeDeleteDialog.configure(DialogType.ok_cancel,
						new FriendDeleteConfirmListener(this));
				customizeDeleteDialog.show();

			} else if (menu == 2) {// 屏蔽
				MobclickAgent.onEvent(this, "VfriendsMoreShield");
				CustomizeDialog customizeDeleteDialog = new CustomizeDialog(
						this);
				customizeDeleteDialog.setTitle("屏蔽此号码");
				customizeDeleteDialog.setMessage("屏蔽后，你将不再收到对方的微话来电");
				customizeDeleteDialog.configure(DialogType.ok_cancel,
						new FriendRequestConfirmListener(this));
				customizeDeleteDialog.show();
			} else if (menu == 3) {// 取消屏蔽

				// Removal is only attempted while a network is available. Otherwise a toast is
				// shown and no task starts.
				if (!NetworkUtil.isNetworkAvailable()) {
					Toast.makeText(FriendDetailActivity.this, "网络不可用",
							Toast.LENGTH_SHORT).show();

				} else {
					// The dialog is stored in loadingDialog4 so that onData event 5 can dismiss it
					// when the removal result arrives.
					loadingDialog4 = new WaitDialog(this);
					loadingDialog4.showMessage("正在处理...");
					BlacklistRemoveTask removeTask = new BlacklistRemoveTask(
							this);
					removeTask.executeTask(new String[] { "" + friend.userId });

				}
			}
		} else if (event == 5) {
			// Event 5 means the popup was dismissed. It drops the popup reference and hides the
			// shadow that onClick showed.
			menuPopup = null;
			bottomMenuShadow.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the block label when the friend's id, as a string, is on the blacklist, and hides it
	 * otherwise. This runs at setup and after each blacklist change.
	 */
	public void initContentView() {
		if (BlacklistManager.isBlacklisted(friend.userId + "")) {
			blockDoneText.setVisibility(View.VISIBLE);
		} else {
			blockDoneText.setVisibility(View.GONE);
		}
	}

}
