/*
 * Shows one user's profile, held in the shared friend field. onCreate seeds friend from intent
 * extras, and initViews draws it. initViews then either reloads it from the local UserStore for
 * the signed-in user's own id, or starts a FriendDetailTask whose result arrives in onData as type
 * 1, is saved through FriendDao and is redrawn. The right title button opens a StrangerDetailPopup
 * whose menu pick returns through onResult as type 4. That pick either shows a confirm dialog or
 * starts a BlacklistRemoveTask. Blacklist results come back to onData as type 4 or 5, which
 * dismisses progressDialog and refreshes the blocked marker through isOtherAppOnTop.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.contacts.view.item.OtherItemView;
import com.dorrerel.superphone.friends.blacklist.BlacklistManager;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.BlacklistRemoveTask;
import com.dorrerel.superphone.friends.task.FriendDetailTask;
import com.dorrerel.superphone.friends.view.item.PhoneNumberItemView;
import com.dorrerel.superphone.friends.view.popup.StrangerDetailPopup;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.Map;

/**
 * Profile screen for one Dorrerel user: head image, sex, birthday, area and signature rows, phone
 * rows and a blacklist menu. Fetched data arrives through onData, and row and menu actions arrive
 * through onResult.
 */
public class DorrerelUserDetailActivity extends BaseActivity implements MapCallback, ResultCallback{
	private TextView titleText;
	private Button leftButton, rightButton;
	private RelativeLayout rootBox, titleBar5;
	private ImageView sexIcon;

	/**
	 * Single profile object that onCreate fills from the extras and that initViews, onData,
	 * initTitleBar, initContentView and the blacklist actions read or overwrite; every redraw
	 * reads its values from here.
	 */
	DorrerelFriend friend = null;
	private int order = 0;
	private String groupNickname = "";

	/**
	 * Id read from the "userId" extra, 0 when the extra is absent; initViews shadows it with a
	 * local String of the same name.
	 */
	private long userId = 0;
	private String displayName = "", phone = "", smallHeadUrl = "",
			bigHeadUrl = "";
	private String signature = "";

	private TextView nameText, nicknameText, birthdayText, blockHint;
	private LinearLayout phoneListBox, infoContainer, telLayout;
	private ImageView phoneLine, friendInfoLine;
	private TextView phoneText, friendInfoText;
	ImageView headImage;
	private Bitmap headBitmap;
	/**
	 * Created in onResult just before BlacklistRemoveTask starts; onData dismisses it and sets it
	 * back to null on a type 4 or 5 result, so null means no blacklist request is waiting.
	 */
	WaitDialog progressDialog;
	private StrangerDetailPopup popup;

	private View.OnClickListener headClickListener = new UserAvatarClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weihuauser_detail);
		// getStringExtra returns null for a missing key, so any absent extra replaces the ""
		// initial value of these string fields with null.
		userId = getIntent().getLongExtra("userId", 0);
		groupNickname = getIntent().getStringExtra("groupNickname");
		displayName = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		signature = getIntent().getStringExtra("sign");
		smallHeadUrl = getIntent().getStringExtra("headUrl");
		
		bigHeadUrl = getIntent().getStringExtra("bigheadUrl");
		// A fresh DorrerelFriend carries only the extras copied below; sex, area and birthday keep
		// whatever the DorrerelFriend constructor gives them until local data or onData fills
		// them.
		friend = new DorrerelFriend();
		friend.userId = userId;
		friend.smallHeadPicUrl = smallHeadUrl;
		friend.headPicUrl = bigHeadUrl;
		friend.nickname = displayName;
		friend.username = phone;
		friend.signature = signature;

		order = getIntent().getIntExtra("order", 0);

		// initViews reads friend, so it has to run after friend is built from the extras.
		initViews();
	}

	/**
	 * Binds the views, draws the head, name, sex, nickname, birthday, area and signature from
	 * friend, then picks the source of fuller data. The signed-in user's own id reads the local
	 * UserStore. Opening from the block list uses the extras alone. Any other case starts a
	 * FriendDetailTask.
	 */
	private void initViews() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(R.string.activity_friend_detail_name);
		rootBox = (RelativeLayout) findViewById(R.id.root_box);
		titleBar5 = (RelativeLayout) findViewById(R.id.public_titlebar_layout);

		sexIcon = (ImageView) findViewById(R.id.center_contact_sex);
		phoneListBox = (LinearLayout) findViewById(R.id.public_contact_title_phonelist_box);
		nameText = (TextView) findViewById(R.id.center_contact_name);
		nicknameText = (TextView) findViewById(R.id.center_contact_nickname);
		birthdayText = (TextView) findViewById(R.id.center_contact_birthday);
		headImage = (ImageView) findViewById(R.id.public_contact_head_default);
		headImage.setOnClickListener(headClickListener);
		infoContainer = (LinearLayout) findViewById(R.id.public_contact_title_friendsinfolist_box);
		telLayout = (LinearLayout) findViewById(R.id.control_edit_friendinfo_title_tel);

		phoneText = (TextView) findViewById(R.id.public_contact_title_phone_text);
		friendInfoText = (TextView) findViewById(R.id.public_contact_title_friendinfo_text);
		phoneLine = (ImageView) findViewById(R.id.public_contact_title_phone_line);
		friendInfoLine = (ImageView) findViewById(R.id.public_contact_title_friendinfo_line);
		
		rightButton=(Button)findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		
		blockHint=(TextView)findViewById(R.id.tv_done_block);
		
		String smallHeadPicUrl = friend.smallHeadPicUrl;
		// Runs once blockHint is bound and friend.userId is set, so the blocked marker matches the
		// current blacklist state on first display.
		isOtherAppOnTop();

		headImage.setTag(smallHeadPicUrl);
		// Widths 480, 720, 768 and 960 load the URL with the smaller corner radius. Any other width
		// loads it with the larger one.
		if (!StringUtils.isEmpty(smallHeadPicUrl)) {
			int width = AppState.getScreenWidth();
			// For example, a 1080-pixel-wide screen matches none of the four widths and takes the
			// else branch with radius 138.
			if (width == 720 || width == 768 || width == 960 || width == 480) {
				ImageLoader.getInstance().displayImage(smallHeadPicUrl, headImage,
						new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
						.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(90))
						.cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY).build());
			} else {
				ImageLoader.getInstance().displayImage(smallHeadPicUrl, headImage,
						new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
						.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(138))
						.cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY).build());
			}
		} else {
			Bitmap bitmap = BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon());
			bitmap = BitmapUtils.processHeadBitmap(bitmap);
			bitmap = BitmapUtils.processHeadBitmap(bitmap);
			headImage.setImageBitmap(bitmap);
		}
		nameText.setText(friend.getShowName(true));
		// Sex 1 shows the male icon and 2 the female icon; any other value leaves sexIcon as the
		// layout defines it.
		if (friend.sex == 1) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
		} else if (friend.sex == 2){
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
		}
		if (!StringUtils.isEmpty(groupNickname)) {
			// The group nickname line appears only when the "groupNickname" extra holds non-empty
			// text, with the label 群昵称 before it.
			nicknameText.setText("群昵称:" + groupNickname);
			nicknameText.setVisibility(View.VISIBLE);
		} else {
			nicknameText.setVisibility(View.GONE);
		}
		// friend.birthday is replaced by the bithday string that getBirthday() returns, and the
		// birthday line becomes visible only when that string is not "".
		friend.birthday = friend.getBirthday().bithday;
		if (!friend.birthday.equals("")) {
			birthdayText.setText(StringUtils.formatBirthdayDate(friend.birthday) + " "
					+ StringUtils.formatBirthdayLunar(friend.birthday));
			birthdayText.setVisibility(View.VISIBLE);
		}

		// An empty area is swapped for the placeholder 未知 before the row check, so the area row
		// appears even when no area is known.
		if (StringUtils.isEmpty(friend.area)) {
			friend.area = "未知";
		}
		if (!friend.area.equals("")) {
			telLayout.setVisibility(View.VISIBLE);
			OtherItemView otherItemView = new OtherItemView(this);
			infoContainer.addView(otherItemView.getView(),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							AppUtils.dpToPx(this, 66.0F)));
			// Each info row is added with a fixed height of 66dp; the area row always hides its
			// top line because it is the first row.
			otherItemView.bind("地区", friend.area);
			otherItemView.setTopLineVisible(false);
		}
		if (StringUtils.isEmpty(friend.signature)) {
			friend.signature = "未知";
		}
		// The signature row hides its top line only when area equals ""; otherwise the line stays
		// as a divider under the area row.
		if (!friend.signature.equals("")) {
			telLayout.setVisibility(View.VISIBLE);
			OtherItemView otherItemView = new OtherItemView(this);
			infoContainer.addView(otherItemView.getView(),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							AppUtils.dpToPx(this, 66.0F)));
			otherItemView.bind("签名", friend.signature);
			if(friend.area.equals("")){
				otherItemView.setTopLineVisible(false);
			}
		}
		// The PrefsStore key "userid" holds the signed-in user's id, and the text comparison with
		// friend.userId below decides whether this is the user's own profile.
		PrefsStore store = new PrefsStore(SuperphoneApplication.getAppContext());
		// This local userId is a String and shadows the long field of the same name for the rest
		// of initViews.
		String userId = store.getString("userid");
		// 查看的是自己的信息时，优先使用本地保存的资料
		if (userId != null && userId.trim().equals("" + friend.userId)) {
			UserStore userStore = new UserStore(getApplicationContext());
			UserInfo userInfo = userStore.findUserInfo(UserSession
					.getUsername());
			// username is first taken from preferences and is overwritten by UserInfo when a
			// stored record exists.
			friend.username = store.getString("username");
			if (userInfo != null) {
				// All displayed fields are replaced from the stored UserInfo before
				// initContentView adds the phone row and initTitleBar redraws the rest. Without a
				// stored record, the server fetch runs instead and its result arrives in onData.
				friend.sex = StringUtils.toInt(userInfo.getSex());
				friend.birthday = userInfo.getBirthday();
				// Area is province and city joined with no separator between them.
				friend.area = userInfo.getProvince() + userInfo.getCity();
				friend.signature = userInfo.getSign();
				friend.nickname = userInfo.getNiceName();
				friend.smallHeadPicUrl = userInfo.getImageUrl();
				friend.headPicUrl = userInfo.getImageUrlLarge();
				friend.username = userInfo.getUsername();
				initContentView();
				initTitleBar();
			} else {
				FriendDetailTask client = new FriendDetailTask(this);
				client.startTask(new Long[]{friend.userId});
			}
		} else {
			// Coming from the block list, the phone row is built from the extras and no server
			// fetch starts, so onData type 1 does not arrive on this path.
			if(getIntent().getStringExtra("from")!=null&&getIntent().getStringExtra("from").equals("blockPersonList")){
				initContentView();
			}else{
			// For another user the phone section is hidden. onData later adds a phone row only
			// when the id matches the signed-in user, so the section stays hidden here.
			phoneText.setVisibility(View.GONE);
			phoneListBox.setVisibility(View.GONE);
			phoneLine.setVisibility(View.GONE);
			FriendDetailTask client = new FriendDetailTask(this);
			client.startTask(new Long[]{friend.userId});
			}
		}
		// The block-list entry also replaces the title with 详情.
		if(getIntent().getStringExtra("from")!=null&&getIntent().getStringExtra("from").equals("blockPersonList")){
			titleText.setText("详情");
		}
		
	}

	/**
	 * Appends one PhoneNumberItemView row, 66dp high and bound to friend, to phoneListBox. Nothing
	 * removes earlier rows, so each call adds another.
	 */
	public void initContentView() {
		PhoneNumberItemView phoneNumberItemView=new PhoneNumberItemView(this, this);
		phoneListBox.addView(phoneNumberItemView.buildView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.dpToPx(this, 66.0F)));
		phoneNumberItemView.bind(friend);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// leftButton closes the screen. rightButton builds a new StrangerDetailPopup on every tap,
		// offering removal when friend.userId is blacklisted and adding otherwise, and anchors it
		// to the title bar.
		if (id == R.id.leftButton) {
			finish();
		}else if(id==R.id.rightButton){
			popup = new StrangerDetailPopup(this, this);
			if(BlacklistManager.isBlacklisted(friend.userId+"")){
				popup.showDelFromBlacklistMenu();
			}else{
				popup.showAddToBlacklistMenu();
			}
			// The x offset is the screen width minus the pixel value AppUtils.dpToPx gives for
			// 156dp, with no y offset.
			popup.showMenu(titleBar5, AppState.getScreenWidth()-AppUtils.dpToPx(this, 156.0F), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// The head bitmap is recycled and cleared before the base class tears the activity down.
		if (headBitmap != null) {
			headBitmap.recycle();
			headBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Redraws the head, sex, birthday, area and signature from friend. Unlike initViews it empties
	 * infoContainer first, so calling it again does not stack duplicate area and signature rows.
	 */
	public void initTitleBar() {
		String smallHeadPicUrl = friend.smallHeadPicUrl;

		headImage.setTag(smallHeadPicUrl);
		if (!StringUtils.isEmpty(smallHeadPicUrl)) {
			int width = AppState.getScreenWidth();
			// Same width rule as initViews: 480, 720, 768 and 960 use radius 90, and any other
			// width uses 138.
			if (width == 720 || width == 768 || width == 960 || width == 480) {
				ImageLoader.getInstance().displayImage(smallHeadPicUrl, headImage,
		                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(90))
		                .cacheInMemory(true).cacheOnDisk(true)
		                .imageScaleType(ImageScaleType.EXACTLY).build());
			} else {
				ImageLoader.getInstance().displayImage(smallHeadPicUrl, headImage,
		                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(138))
		                .cacheInMemory(true).cacheOnDisk(true)
		                .imageScaleType(ImageScaleType.EXACTLY).build());
			}
		} else {
			Bitmap bitmap = BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon());
			bitmap = BitmapUtils.processHeadBitmap(bitmap);
			bitmap = BitmapUtils.processHeadBitmap(bitmap);
			headImage.setImageBitmap(bitmap);
		}
		if (friend.sex == 1) {
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
		} else if (friend.sex == 2){
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
		}
		friend.birthday = friend.getBirthday().bithday;
		if (!friend.birthday.equals("")) {
			birthdayText.setText(StringUtils.formatBirthdayDate(friend.birthday) + " "
					+ StringUtils.formatBirthdayLunar(friend.birthday));
			birthdayText.setVisibility(View.VISIBLE);
		}
		infoContainer.removeAllViews();
		if (StringUtils.isEmpty(friend.area)) {
			friend.area = "未知";
		}
		if (!friend.area.equals("")) {
			telLayout.setVisibility(View.VISIBLE);
			OtherItemView otherItemView = new OtherItemView(this);
			infoContainer.addView(otherItemView.getView(),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							AppUtils.dpToPx(this, 66.0F)));
			otherItemView.bind("地区", friend.area);
			otherItemView.setTopLineVisible(false);
		}
		if (StringUtils.isEmpty(friend.signature)) {
			friend.signature = "未知";
		}
		if (!friend.signature.equals("")) {
			telLayout.setVisibility(View.VISIBLE);
			OtherItemView otherItemView = new OtherItemView(this);
			infoContainer.addView(otherItemView.getView(),
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							AppUtils.dpToPx(this, 66.0F)));
			otherItemView.bind("签名", friend.signature);
			if(friend.area.equals("")){
				otherItemView.setTopLineVisible(false);
			}
		}
	}

	@Override
	public void onData(int type, Map<String, Object> params) {
		// Type 1 carries a fetched profile, type 4 the result of adding to the blacklist and type
		// 5 the result of removing; any other type is ignored.
		if (type == 1) {
			final PrefsStore prefs = new PrefsStore(SuperphoneApplication.getAppContext());
			// Without a "dorrerelFriend" entry nothing on screen changes.
			if(params.get("dorrerelFriend")!=null){
				// The fetched friend is marked friendType 1 and saved in the database that
				// DatabaseManager opens for the signed-in username. It is then copied into friend
				// field by field: userId and username are not copied, so the id used for the
				// own-profile check below stays the one from the intent.
				DorrerelFriend tempFriend = (DorrerelFriend) params.get("dorrerelFriend");
				tempFriend.friendType=1;
				final String userName = prefs.getString("username");
				FriendDao dao = new FriendDao(DatabaseManager.getInstance().getDatabase(
						userName),
						SuperphoneApplication.getAppContext());
				dao.saveOrUpdate(tempFriend);
				friend.sex = tempFriend.sex;
				friend.area = tempFriend.area;
				friend.birthday = tempFriend.birthday;
				friend.signature = tempFriend.signature;
				friend.nickname = tempFriend.nickname;
				friend.headPicUrl = tempFriend.headPicUrl;
				friend.smallHeadPicUrl = tempFriend.smallHeadPicUrl;
				friend.vip = tempFriend.vip;
				

				String smallHeadPicUrl = friend.smallHeadPicUrl;

				headImage.setTag(smallHeadPicUrl);
				if (!StringUtils.isEmpty(smallHeadPicUrl)) {
					int width = AppState.getScreenWidth();
					// Same width rule as initViews, applied to the newly fetched small head URL.
					if (width == 720 || width == 768 || width == 960 || width == 480) {
						ImageLoader.getInstance().displayImage(smallHeadPicUrl, headImage,
				                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(90))
				                .cacheInMemory(true).cacheOnDisk(true)
				                .imageScaleType(ImageScaleType.EXACTLY).build());
					} else {
						ImageLoader.getInstance().displayImage(smallHeadPicUrl, headImage,
				                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(138))
				                .cacheInMemory(true).cacheOnDisk(true)
				                .imageScaleType(ImageScaleType.EXACTLY).build());
					}
				} else {
					Bitmap bitmap = BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon());
					bitmap = BitmapUtils.processHeadBitmap(bitmap);
					headImage.setImageBitmap(bitmap);
				}
				if (friend.sex == 1) {
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
				} else if (friend.sex == 2){
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
				}
				friend.birthday = friend.getBirthday().bithday;
				if (!friend.birthday.equals("")) {
					birthdayText.setText(StringUtils.formatBirthdayDate(friend.birthday) + " "
							+ StringUtils.formatBirthdayLunar(friend.birthday));
					birthdayText.setVisibility(View.VISIBLE);
				}
				// The old area and signature rows are removed first, so repeated type 1 results
				// replace the rows instead of adding more.
				infoContainer.removeAllViews();
				if (StringUtils.isEmpty(friend.area)) {
					friend.area = "未知";
				}
				if (!friend.area.equals("")) {
					telLayout.setVisibility(View.VISIBLE);
					OtherItemView otherItemView = new OtherItemView(this);
					infoContainer.addView(otherItemView.getView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									AppUtils.dpToPx(this, 66.0F)));
					otherItemView.bind("地区", friend.area);
					otherItemView.setTopLineVisible(false);
				}
				if (StringUtils.isEmpty(friend.signature)) {
					friend.signature = "未知";
				}
				if (!friend.signature.equals("")) {
					telLayout.setVisibility(View.VISIBLE);
					OtherItemView otherItemView = new OtherItemView(this);
					infoContainer.addView(otherItemView.getView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									AppUtils.dpToPx(this, 66.0F)));
					otherItemView.bind("签名", friend.signature);
					if(friend.area.equals("")){
						otherItemView.setTopLineVisible(false);
					}
				}
				String userId = prefs.getString("userid");
				// The phone row is added only when the fetched profile belongs to the signed-in
				// user; for others the phone section hidden in initViews stays hidden.
				if (userId != null && userId.trim().equals("" + friend.userId)) {
					initContentView();
				}
			}
		} else if(type==4){
			//添加到黑名单返回
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// params is expected to hold a Boolean under "suc", and its value picks the success or
			// network-error toast.
			boolean suc=(Boolean)params.get("suc");
			if(suc){
				Toast.makeText(this, "已屏蔽", Toast.LENGTH_SHORT).show();
				//更新黑名单显示
				isOtherAppOnTop();
				// Add and remove successes both send the same broadcast value 1 after refreshing
				// blockHint.
				BroadcastSender.sendBlackListType(1);
			}else{
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}else if(type==5){
			//删除黑名单返回
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			boolean suc=(Boolean)params.get("suc");
			if(suc){
				Toast.makeText(this, "已取消屏蔽", Toast.LENGTH_SHORT).show();
				//更新黑名单显示
				isOtherAppOnTop();
				BroadcastSender.sendBlackListType(1);
			}else{
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResult(int type, Map params) {
		// Type 2 calls DialUtil.dial with the "userid" and "phone" entries and a final argument of
		// 3. Type 3 opens the dialer with the "number" entry. Type 1 starts an SMS with an empty
		// body to friend.username. Type 4 is a pick from the popup menu.
		if (type == 0x000002) {
			Map<String, Object> data = params;
			DialUtil.dial(this, (String) data.get("userid"),
					(String) data.get("phone"), 3);
		} else if (type == 0x000003) {
			Map<String, Object> data = params;
			IntentLauncher.dialNumber((Context) this, data.get("number").toString());
		} else if(type == 0x000001){
			IntentLauncher.sendSmsWithBody((Context) this, friend.username, "");
		} else if(type == 4){
			int menuId = (Integer) params.get("menuId");
			// menuId 1 only shows a confirm dialog, and UserRequestConfirmListener handles the
			// user's choice. menuId 2 starts removal at once, but only when the network is
			// available.
			if(menuId == 1){
				final CustomizeDialog dialog = new CustomizeDialog(this);
				dialog.setTitle("屏蔽此号码");
				dialog.setMessage("屏蔽后，你将不再收到对方的微话来电");
				dialog.configure(DialogType.ok_cancel,
						new UserRequestConfirmListener(this));
				dialog.show();
			}else if(menuId == 2){
				if(!NetworkUtil.isNetworkAvailable()){
					Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
				}else{
					// The wait dialog is created before the task starts, so onData type 5 finds it
					// and dismisses it.
					progressDialog = new WaitDialog(this);
					progressDialog.showMessage("正在处理...");
					new BlacklistRemoveTask(this).startTask(new String[]{friend.userId+""});
				}
				
			}
		}
	}

	// 根据是否已屏蔽显示屏蔽标识
	public void isOtherAppOnTop(){
		// The blacklist is checked with the id as its decimal string, the same form passed to
		// BlacklistRemoveTask.
		if(BlacklistManager.isBlacklisted(friend.userId+"")){
			blockHint.setVisibility(View.VISIBLE);
		}else{
			blockHint.setVisibility(View.GONE);
		}
	}
}
