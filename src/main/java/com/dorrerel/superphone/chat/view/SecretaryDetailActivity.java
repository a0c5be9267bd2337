/*
 * Draws one profile page from a single DorrerelFriend model that three methods rewrite and redraw:
 * initViews with data from the launching intent, initTitleBar after a local UserStore hit, and
 * onData after the network task. Each pass fills the header (head image, sex icon, birthday) and
 * builds the area and signature rows in friendsInfoList, cutting long signatures by GB18030 byte
 * count. A phone row is added only when the shown user id equals the signed-in id stored in
 * PrefsStore; for other ids the phone list is hidden.
 */
package com.dorrerel.superphone.chat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.widget.SecretaryDetailItemView;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.view.item.OtherItemView;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.FriendDetailTask;
import com.dorrerel.superphone.friends.view.item.PhoneNumberItemView;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.share.UserSession;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Detail page for the assistant contact. It builds a DorrerelFriend from intent extras and draws it.
 * It then refreshes from the local UserStore, or through FriendDetailTask, whose result arrives in
 * onData. onResult receives the call and SMS callbacks.
 */
public class SecretaryDetailActivity extends BaseActivity implements MapCallback, ResultCallback{
	private TextView nameView; //姓名
	private TextView birthdayView; //生日
	private ImageView sexIcon; //性别图标
	private LinearLayout telRow;
	private LinearLayout friendsInfoList; //好友详细信息列表

	ImageView headImage;
	private Bitmap headBitmap;
	private RelativeLayout titleBar2;
	private RelativeLayout rootBox;
	private TextView titleView;
	private FrameLayout headBackground;//头像背景
	private Button leftButton;
	private Button sendMessageButton;
	private LinearLayout phoneList;
	private Button rightButton;
	private TextView line2View;
	private TextView line3View;
	
	/**
	 * The one model every pass reads; onCreate seeds it, and later passes overwrite its fields in
	 * place rather than replacing it.
	 */
	private DorrerelFriend friend = null;           //初始化出入的用户对象
	private long userId = 0;
	private String name = "";
	private String phone = "";
	private String headUrl = "";

	private View.OnClickListener headClickListener = new SecretaryClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretary_detail);
		
		// When the intent lacks userId, 8000 is used.
		userId = getIntent().getLongExtra("userId", 8000L);
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		headUrl = getIntent().getStringExtra("headUrl");

		// The intent's name goes into nickname and its phone into username, which onResult later
		// uses as the SMS recipient.
		friend = new DorrerelFriend();
		friend.userId = userId;
		friend.smallHeadPicUrl = headUrl;
		friend.nickname = name;
		friend.username = phone;
		
		initViews();
	}

	/**
	 * Binds the views, draws a first pass from the seeded model, then starts a refresh. The head
	 * uses a bundled icon and the name view gets fixed text, so the intent's values do not appear
	 * there.
	 */
	private void initViews() {
		sendMessageButton = (Button)findViewById(R.id.btn_send_message);
		rightButton = (Button)findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		headBackground = (FrameLayout) findViewById(R.id.public_contact_head_layout_bg);
		leftButton = (Button)findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		titleView = (TextView)findViewById(R.id.titleTextView);
		titleView.setText(R.string.secretary_detail);
		rootBox = (RelativeLayout) findViewById(R.id.root_box);
		titleBar2 = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		sexIcon = (ImageView)findViewById(R.id.center_contact_sex);
		phoneList = (LinearLayout)findViewById(R.id.public_contact_title_phonelist_box);
		nameView = (TextView)findViewById(R.id.center_contact_name);
		birthdayView = (TextView)findViewById(R.id.center_contact_birthday);
		headImage = (ImageView)findViewById(R.id.public_contact_head_default);
		headImage.setOnClickListener(headClickListener);
		line2View = (TextView)findViewById(R.id.line2);
		line3View = (TextView)findViewById(R.id.line3);

		
		friendsInfoList = (LinearLayout)findViewById(R.id.public_contact_title_friendsinfolist_box);
		
		telRow = (LinearLayout)findViewById(R.id.control_edit_friendinfo_title_tel);

		String headUrl = friend.smallHeadPicUrl;
		// The tag carries the head URL for SecretaryClickListener, which opens it as a full image.
		headImage.setTag(headUrl);
		if(!StringUtils.isEmpty(headUrl)){
		}
		Bitmap headBitmap = BitmapUtils.processHeadBitmap(BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.contact_secretary_icon)));
		headImage.setImageBitmap(headBitmap);
		nameView.setText("示例助手");
		// Only 1 and 2 show an icon; any other value leaves the icon as the layout defines it.
		if(friend.sex == 1){
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
		}else if(friend.sex == 2){
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
		}
		// getBirthday() rebuilds the birthday string in place; the result must be non-null for the
		// equals check below, and an empty one leaves the birthday view as laid out.
		friend.birthday = friend.getBirthday().bithday;
		if(!friend.birthday.equals("")){
			birthdayView.setText(StringUtils.formatBirthdayDate(friend.birthday) + " " + StringUtils.formatBirthdayWeek(friend.birthday));
			birthdayView.setVisibility(View.VISIBLE);
		}
		// With the placeholder in place the check below always passes, so this pass always shows
		// an area row; the signature works the same way.
		if (StringUtils.isEmpty(friend.area)) {
			friend.area = "未设置";
		}
		if(!friend.area.equals("")){
			telRow.setVisibility(View.VISIBLE);
			OtherItemView otherView = new OtherItemView(this);
			// Rows are 66 dp tall, converted to pixels for this screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66.0F));
			friendsInfoList.addView(otherView.getView(), lp);
			otherView.bind("地区",friend.area);
			// The first row hides its top divider.
			otherView.setTopLineVisible(false);
		}
		if (StringUtils.isEmpty(friend.signature)) {
			friend.signature = "未设置";
		}
		if(!friend.signature.equals("")){
			telRow.setVisibility(View.VISIBLE);
			SecretaryDetailItemView secretaryDetailItemView = new SecretaryDetailItemView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			friendsInfoList.addView(secretaryDetailItemView.getContentView(), lp);
			// Signatures of 298 or more GB18030 bytes are cut at the first prefix, from 149
			// characters on, that reaches 298 bytes, and get an ellipsis. Common Chinese text at
			// two bytes a character is cut at once to 149 characters; 400 plain ASCII characters
			// are cut to 298. Text of 149 characters or fewer is never cut, and text that reaches
			// 298 bytes only with its last character stays whole.
			int splitLimit = 149;
			String needProcessString = friend.signature;
			// 签名按 GB18030 字节数截断并加省略号
			if (byteLength(needProcessString) >= 298L) {
				int textLength = needProcessString.length();
				if (textLength > splitLimit) {
					for (int i=splitLimit; i<textLength; i++) {
						String textPart = needProcessString.substring(0,i);
						if (byteLength(textPart) >= 298L) {
							needProcessString = textPart + "…";
							break;
						}
					}
				}
			}
			secretaryDetailItemView.showEntry("签名",needProcessString);
		}
		// The shown id is compared as text with the stored userid, ignoring surrounding spaces.
		PrefsStore sharedPreferences = new PrefsStore(SuperphoneApplication.getAppContext());
		String needCompareUserId = sharedPreferences.getString("userid");
		if(needCompareUserId!=null && needCompareUserId.trim().equals(friend.userId + ""))
		{
			UserStore userStore = new UserStore(getApplicationContext());
			// This branch is the signed-in user's own page, so the profile comes from the local
			// store, keyed by the session username.
			UserInfo userinfo = userStore.findUserInfo(UserSession.getUsername());
			// The username from preferences is a fallback, replaced below when the store has a
			// record.
			friend.username = sharedPreferences.getString("username");
			if(userinfo!=null){
				friend.sex = StringUtils.toInt(userinfo.getSex());
				friend.birthday = userinfo.getBirthday();
				// Province and city are joined with no separator.
				friend.area = userinfo.getProvince() + userinfo.getCity();
				friend.signature = userinfo.getSign();
				friend.nickname = userinfo.getNiceName();
				friend.smallHeadPicUrl = userinfo.getImageUrl();
				friend.headPicUrl = userinfo.getImageUrlLarge();
				friend.username = userinfo.getUsername();
				// The phone row is appended first, then initTitleBar clears and redraws the header
				// and info rows from the updated model.
				initContentView();
				initTitleBar();
			}
			else{
				// No local record: the task fetches the profile and onData draws it, adding the
				// phone row there.
				new FriendDetailTask(this).execute(new Long[]{friend.userId});
			}
    	}
		else{
			 // Other users get no phone list; only the fetched profile is shown.
			 phoneList.setVisibility(View.GONE);
			 new FriendDetailTask(this).execute(new Long[]{friend.userId});
		}
	}
    /**
     * Returns the text's length in GB18030 bytes, or 0 for null or empty text; if the charset is
     * unavailable the exception is logged and 0 is returned. Example: two ASCII letters plus one
     * common Chinese character give 1 + 1 + 2 = 4.
     */
    private long byteLength(String text) {
    	long regLength = 0;
    	try {
			regLength = (text == null) ? 0 : ((text.length() == 0) ? 0 : text.getBytes("GB18030").length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return regLength;
	}
	/**
	 * Appends one phone row bound to the model; nothing removes earlier rows, so each call adds
	 * another.
	 */
	public void initContentView() {
		PhoneNumberItemView phoneNumberItemView = new PhoneNumberItemView(this, this);
		View phoneNumberView = phoneNumberItemView.buildView();
		phoneList.addView(phoneNumberView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66.0F)));
		phoneNumberItemView.bind(friend);
	}
	
	/**
	 * Both the back button and the send-message button only close the page.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		}else if(v.getId() == R.id.btn_send_message){ //发消息
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(headBitmap!=null){
			headBitmap.recycle();
			headBitmap = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Redraws the header and info rows from the model. Unlike initViews it loads the head from its
	 * URL with corner radius 8, memory and disk caching and exact scaling, and clears the image
	 * when the URL is empty.
	 */
	public void initTitleBar() {
	
		String headUrl = friend.smallHeadPicUrl;
		headImage.setTag(headUrl);
		if(!StringUtils.isEmpty(headUrl)){
			ImageLoader.getInstance().displayImage(headUrl, headImage, new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8)).cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).build());
		}else{
			headImage.setImageBitmap(null);
		}
		if(friend.sex == 1){
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
		}else if(friend.sex == 2){
			sexIcon.setVisibility(View.VISIBLE);
			sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
		}
		friend.birthday = friend.getBirthday().bithday;
		if(!friend.birthday.equals("")){
			birthdayView.setText(StringUtils.formatBirthdayDate(friend.birthday) + " " + StringUtils.formatBirthdayWeek(friend.birthday));
			birthdayView.setVisibility(View.VISIBLE);
		}


		// Clearing first stops rows from the earlier pass from stacking; area and signature again
		// get placeholders, so both rows always show, and the area row keeps its top divider here.
		friendsInfoList.removeAllViews();;
		if (StringUtils.isEmpty(friend.area)) {
			friend.area = "未设置";
		}
		if(!friend.area.equals("")){
			telRow.setVisibility(View.VISIBLE);
			OtherItemView otherView = new OtherItemView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66.0F));
			friendsInfoList.addView(otherView.getView(), lp);
			otherView.bind("地区",friend.area);
		}
		if (StringUtils.isEmpty(friend.signature)) {
			friend.signature = "未设置";
		}
		if(!friend.signature.equals("")){
			telRow.setVisibility(View.VISIBLE);
			SecretaryDetailItemView secretaryDetailItemView = new SecretaryDetailItemView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			friendsInfoList.addView(secretaryDetailItemView.getContentView(), lp);
			int splitLimit = 149;
			String needProcessString = friend.signature;
			if (byteLength(needProcessString) >= 298L) {
				int textLength = needProcessString.length();
				if (textLength > splitLimit) {
					for (int i=splitLimit; i<textLength; i++) {
						String textPart = needProcessString.substring(0,i);
						if (byteLength(textPart) >= 298L) {
							needProcessString = textPart + "…";
							break;
						}
					}
				}
			}
			secretaryDetailItemView.showEntry("签名",needProcessString);
		}
	}

	/**
	 * Id 1 carries "dorrerelFriend" from FriendDetailTask. userId and username are kept; the other
	 * profile fields are copied over. Area and signature get no placeholder here, so empty ones
	 * hide their rows, and both must be non-null.
	 */
	@Override
	public void onData(int firstDataId, Map<String, Object> map) {
		if(firstDataId == 1){
			if(map.get("dorrerelFriend") != null){
				DorrerelFriend dorrerelFriend = (DorrerelFriend) map.get("dorrerelFriend");
				friend.sex = dorrerelFriend.sex;
				friend.area = dorrerelFriend.area;
				friend.birthday = dorrerelFriend.birthday;
				friend.signature = dorrerelFriend.signature;
				friend.nickname = dorrerelFriend.nickname;
				friend.headPicUrl = dorrerelFriend.headPicUrl;
				friend.smallHeadPicUrl = dorrerelFriend.smallHeadPicUrl;
				String headUrl = friend.smallHeadPicUrl;
				// The tag is refreshed so the click listener opens the fetched head URL.
				headImage.setTag(headUrl);
				if(!StringUtils.isEmpty(headUrl)){
				}
				if(friend.sex == 1){
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
				}else if(friend.sex == 2){
					sexIcon.setVisibility(View.VISIBLE);
					sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
				}
				// Same birthday normalization as in the other passes.
				friend.birthday = friend.getBirthday().bithday;
				if(!friend.birthday.equals("")){
					birthdayView.setText(StringUtils.formatBirthdayDate(friend.birthday) + " " + StringUtils.formatBirthdayWeek(friend.birthday));
					birthdayView.setVisibility(View.VISIBLE);
				}

				// Old rows are removed before the fetched area and signature are drawn.
				friendsInfoList.removeAllViews();;
				if(!friend.area.equals("")){
					telRow.setVisibility(View.VISIBLE);
					OtherItemView otherView = new OtherItemView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 66.0F));
					friendsInfoList.addView(otherView.getView(), lp);
					otherView.bind("地区",friend.area);
					otherView.setTopLineVisible(false);
				}
				if(!friend.signature.equals("")){
					telRow.setVisibility(View.VISIBLE);
					SecretaryDetailItemView secretaryDetailItemView = new SecretaryDetailItemView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					friendsInfoList.addView(secretaryDetailItemView.getContentView(), lp);
					int splitLimit = 149;
					String needProcessString = friend.signature;
					if (byteLength(needProcessString) >= 298L) {
						int textLength = needProcessString.length();
						if (textLength > splitLimit) {
							for (int i=splitLimit; i<textLength; i++) {
								String textPart = needProcessString.substring(0,i);
								if (byteLength(textPart) >= 298L) {
									needProcessString = textPart + "…";
									break;
								}
							}
						}
					}
					secretaryDetailItemView.showEntry("签名",needProcessString);
				}
				
				// Only the signed-in user's own page gets the phone row, one more for each result
				// received.
				PrefsStore sharedPreferences = new PrefsStore(SuperphoneApplication.getAppContext());
				String needCompareUserId = sharedPreferences.getString("userid");
				if(needCompareUserId!=null && needCompareUserId.trim().equals(friend.userId + ""))
				{
					initContentView();
		    	}
			}
		}
	}

	@Override
	public void onResult(int firstResultId, Map result) {
		if (firstResultId == 2) { //拨打电话
			// Id 2 passes the map's userid and phone entries to DialUtil with argument 3.
			DialUtil.dial(this, (String)result.get("userid"), (String)result.get("phone"), 3);
		}else if(firstResultId == 3){
			String phoneNumber = result.get("number").toString();
			IntentLauncher.dialNumber((Context) this, phoneNumber);
		}else if (firstResultId == 1) { //发短信
			// The SMS goes to the model's username with an empty body.
			IntentLauncher.sendSmsWithBody((Context) this, friend.username, "");
		}
	}
}
