/*
 * Shows the details of one call-log entry and lets the user act on the other party. onCreate reads
 * the PtopCallRecordsInfo extra, binds the views, registers a refresh receiver and then calls
 * initTitleBar. initTitleBar looks the caller up in the friend list, the contact cache and the
 * friend database, and from that picks the avatar, subtitle, number rows and popup menu options.
 * It then lists the calls through showLimitedRecords. Menu choices come back through onResult with
 * an integer code, blacklist task results come back through onData, and waitDialog is shared
 * between the two.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.view.callrecord.CallRecordItemView;
import com.dorrerel.superphone.dial.view.callrecord.NumberItemView;
import com.dorrerel.superphone.dial.view.widget.ContactMenuPopup;
import com.dorrerel.superphone.friends.blacklist.BlacklistManager;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.BlacklistRemoveTask;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecordDetailActivity extends BaseActivity implements MapCallback, ResultCallback  {

	private LinearLayout text1Box;
	
	/**
	 * Created when a blacklist removal starts in onResult, then dismissed and cleared in onData
	 * when a result arrives.
	 */
	WaitDialog waitDialog ;
	
	private TextView nameText;
	
    /**
     * 纪录头像生日信息
     */
    private TextView nameSubText;
    
    /**
     * 头像
     */
    private ImageView headPic;
    
	/**
	 * Contact matched by the record's normalized phone; when non-null it wins over friend for the
	 * name box click and enables the edit-contact action.
	 */
	private ContactInfo contactInfo;
	
	/**
	 * Friend matched by user id or by phone; stays null when no match is found, and then the
	 * blacklist options are not refreshed in onClick.
	 */
	DorrerelFriend friend;
	
	LinearLayout recordContainer;
	
	TextView seeMoreLink;
	
	TextView noRecordsText;
	
	TextView seeMoreTopLine;
	
	private TextView line1Text;
	
	private TextView line2Text;
	
	private TextView line3Text;
	
	private TextView line5Text;
	
	private LinearLayout phoneInfoBox;
	
	private RelativeLayout bottomMenuShadow;
	
	private ContactMenuPopup actionMenu;
	
	private ImageView enterArrow;
	
	private ImageView sexIcon;
	
	private RelativeLayout navBar;
	
	private LinearLayout nameBox;
	
	private Button leftButton;
	
	private TextView titleText;
	
	private Button rightButton;
	
	private RefreshReceiver receiver;
	
	/**
	 * Record passed in the intent; it is shown as the first row, and its callRecords list follows
	 * it.
	 */
	PtopCallRecordsInfo recordInfo = null;
	
	private int order = 0;
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_record_detail);
		 Intent intent = getIntent();
		 // Defaults to 0 when the extra is absent.
		 order = intent.getIntExtra("order", 0);
		 // Must be present, because initTitleBar reads its fields without a null check.
		 recordInfo = (PtopCallRecordsInfo) intent.getSerializableExtra("recordInfo");
		 phoneInfoBox = (LinearLayout)findViewById(R.id.phoneInfosBox);
		 // Built before initTitleBar, which decides which of its menus and blacklist options are
		 // shown.
		 actionMenu = new ContactMenuPopup(this,this);
		 nameText = (TextView) findViewById(R.id.name_box_text1);
		 nameSubText = (TextView) findViewById(R.id.name_box_text2);
		 headPic = (ImageView) findViewById(R.id.name_box_headpic); 
		 recordContainer = (LinearLayout)findViewById(R.id.recordInnerBox);
		 seeMoreLink = (TextView)findViewById(R.id.see_more_link);
		 noRecordsText = (TextView)findViewById(R.id.no_records);
		 seeMoreTopLine =  (TextView)findViewById(R.id.see_more_link_top_line);
		 bottomMenuShadow = (RelativeLayout)findViewById(R.id.bottom_menu_shadow);
		 line1Text = (TextView)findViewById(R.id.line1);
		 line2Text = (TextView)findViewById(R.id.line2);
		 line3Text = (TextView)findViewById(R.id.line3);
		 line5Text = (TextView)findViewById(R.id.line5);
		 enterArrow = (ImageView)findViewById(R.id.enter_arrow);
		 sexIcon = (ImageView)findViewById(R.id.name_box_sex_ico);
		 navBar = (RelativeLayout)findViewById(R.id.navBar);
		 nameBox = (LinearLayout)findViewById(R.id.name_box);
		 leftButton = (Button) findViewById(R.id.leftButton);
		 leftButton.setVisibility(View.VISIBLE);
		 rightButton = (Button) findViewById(R.id.rightButton);
		 rightButton.setVisibility(View.VISIBLE);
		 rightButton.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.button_10, 0);
		 titleText = (TextView) findViewById(R.id.titleTextView);
		 titleText.setText(R.string.calllog_details);
		 text1Box = (LinearLayout)findViewById(R.id.name_box_text1_box);
		 
		 // Both calls run only after every view field is bound, since initTitleBar writes to most
		 // of them.
		 initContentView();
		 
		 initTitleBar();
	 }

	 private void initContentView() {
		 // Listens for the record detail refresh action; the receiver is unregistered in
		 // onDestroy, so registration and unregistration must stay paired.
		 IntentFilter filter = new IntentFilter();
	     filter.addAction("com.dorrerel.p2p.recorddetail.action");
	     receiver = new RefreshReceiver(this);
	     registerReceiver(receiver, filter);
	}
	 
	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initContentView; without it the receiver would outlive
		// the activity.
		unregisterReceiver(receiver);
	}

	final void initTitleBar() {
		 // Name order is the matching contact's display name, then the record nickname, then the
		 // phone, then the unknown-number string.
		 String callName = recordInfo.nickname;
		 if(!TextUtils.isEmpty(recordInfo.phone)){
			 contactInfo = ContactCacheUtils.findContactByNormalizedPhone(recordInfo.phone);
			 if(contactInfo != null){
				callName = contactInfo.contactShowName;
			 }
		 }
		 nameText.setText(TextUtils.isEmpty(callName) ? (TextUtils.isEmpty(recordInfo.phone) ? getString(R.string.unknown_number) : recordInfo.phone ):  callName);   
		 // With no phone there is nothing to look up, so the else branch hides all menu boxes, the
		 // subtitle and the arrow.
		 if(!StringUtils.isEmpty(recordInfo.phone)){
			 // A user id, when present, is used as the key; otherwise the phone is treated as the
			 // friend account.
			 if(!StringUtils.isEmpty(recordInfo.userid)){
				 friend = FriendListHelper.findFriendById(StringUtils.toLong(recordInfo.userid));
			 }else{
				 friend = FriendListHelper.findFriendByAccount(recordInfo.phone);
			 }
			 if(friend == null)
				contactInfo = ContactCacheUtils.findContactByNormalizedPhone(recordInfo.phone);
			 // Friend branch: avatar by user id, blacklist option by current state, and one number
			 // row bound to the friend.
			 if(friend != null){
				 actionMenu.showAddMenu();
				 if(BlacklistManager.isBlacklisted(""+friend.userId)){
					 actionMenu.showBlacklistRemoveOption();
				 }else{
					 actionMenu.showBlacklistAddOption();
				 }
				 String url = FriendListHelper.getSmallHeadPicUrl(friend.userId);
				 ImageLoader.getInstance().displayImage(url, headPic, new DisplayImageOptions.Builder()
								.resetViewBeforeLoading(true)
								.displayer(new RoundedBitmapDisplayer(8))
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.build());
				 // Copies the birthday string from getBirthday into the friend field. It is shown
				 // as date then weekday only when non-empty and islunar is 0; otherwise the
				 // subtitle is hidden.
				 friend.birthday = friend.getBirthday().bithday;
				 if(!friend.birthday.equals("") && friend.islunar==0){
					nameSubText.setText(StringUtils.formatBirthdayDate(friend.birthday) + " " + StringUtils.formatBirthdayWeek(friend.birthday));
				 }else{
					 nameSubText.setVisibility(View.GONE);
				 }
				 phoneInfoBox.removeAllViews();
				 NumberItemView numberItem = new NumberItemView(this,this);
				 phoneInfoBox.addView(numberItem.createView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AppUtils.dpToPx(this, 66.0f)));
				 // The separator line shows only when at least one number row was added.
				 line5Text.setVisibility(phoneInfoBox.getChildCount() > 0 ? View.VISIBLE : View.GONE);
				 
				 numberItem.bindFriend(friend);
				 // The sex icon stays hidden here; only its background is chosen, 1 giving the man
				 // icon and 2 the woman icon.
				 sexIcon.setVisibility(View.GONE);
				 if(friend.sex == 1){
					 sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
				 }else if(friend.sex == 2){
					 sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
				 }
				 
			 }else if(contactInfo != null){
				 actionMenu.showEditMenu();
				 String url = ContactCacheUtils.getSmallAvatarUrl(contactInfo);
				 ImageLoader.getInstance().displayImage(url, headPic, new DisplayImageOptions.Builder()
									.resetViewBeforeLoading(true)
									.displayer(new RoundedBitmapDisplayer(8))
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.imageScaleType(ImageScaleType.EXACTLY)
									.build());
				 DorrerelFriend contactToFriend = FriendListHelper.getFriendFromContact(contactInfo);
				 if(contactToFriend != null){
					 contactToFriend.birthday = contactToFriend.getBirthday().bithday;
					 if(!contactToFriend.birthday.equals("") && contactToFriend.islunar==0){
						nameSubText.setText(StringUtils.formatBirthdayDate(contactToFriend.birthday) + " " + StringUtils.formatBirthdayWeek(contactToFriend.birthday));
					 }else{
						nameSubText.setVisibility(View.GONE);
					 }
					 sexIcon.setVisibility(View.GONE);
					 if(contactToFriend.sex == 1){
						 sexIcon.setBackgroundResource(R.drawable.details_sex_man_icon);
					 }else if(contactToFriend.sex == 2){
						 sexIcon.setBackgroundResource(R.drawable.details_sex_woman_icon);
					 }
				 }else{
					 nameSubText.setVisibility(View.GONE);
				 }
				 phoneInfoBox.removeAllViews();
				 // One 66dp row per contact number, each bound with the contact's display name.
				 for(ContactItemInfo item:contactInfo.phoneList){
					 NumberItemView numberItem = new NumberItemView(this,this);
					 phoneInfoBox.addView(numberItem.createView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AppUtils.dpToPx(this, 66.0f)));
					 numberItem.bindContact(item,contactInfo.contactShowName);
					 // The called number is recolored only when the contact has several numbers.
					 // For example, with numbers A and B and a call from B, only B is marked; a
					 // single-number contact keeps the default color.
					 if(contactInfo.phoneList.size() > 1 && item.content.equals(recordInfo.phone)){
						 numberItem.resetNumberColor();
					 }
				 }
				 line5Text.setVisibility(phoneInfoBox.getChildCount() > 0 ? View.VISIBLE : View.GONE);
			 }else{
				FriendDao mFriendDao = new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()), SuperphoneApplication.getAppContext());
				DorrerelFriend databaseFriend = mFriendDao.findByPhone(recordInfo.phone);
				if(databaseFriend != null){
					ImageLoader.getInstance().displayImage(databaseFriend.smallHeadPicUrl, headPic, new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.displayer(new RoundedBitmapDisplayer(8))
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.build());
		 		}else{
					databaseFriend = mFriendDao.findByPhone("0086" + recordInfo.phone);
					if(databaseFriend != null){
						ImageLoader.getInstance().displayImage(databaseFriend.smallHeadPicUrl, headPic, new DisplayImageOptions.Builder()
								.resetViewBeforeLoading(true)
								.displayer(new RoundedBitmapDisplayer(8))
								.cacheInMemory(true)
								.cacheOnDisk(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.build());
					}

				}
		 		actionMenu.showAddMenu();
		 		nameSubText.setVisibility(View.GONE);
		 		enterArrow.setVisibility(View.GONE);
			}
		}else{
			actionMenu.hideAllBoxes();
			nameSubText.setVisibility(View.GONE);
			enterArrow.setVisibility(View.GONE);
		}
		// Lists the calls in the capped form.
		showLimitedRecords(recordInfo.callRecords);
		
		// Removes the gap under the name when no subtitle text is shown.
		if(nameSubText.getVisibility() == View.GONE || StringUtils.isEmpty(nameSubText.getText().toString())){
			((LinearLayout.LayoutParams)text1Box.getLayoutParams()).bottomMargin = 0;
		}
		
	}
	
	/**
	 * Rebuilds the full list: the intent record first, then each entry of list until a view cannot
	 * be created. A date header is hidden when it repeats the previous row's date, so consecutive
	 * calls on one day share one header.
	 */
	public void showAllRecords(List<PtopCallRecordsInfo> list){
		recordContainer.removeAllViews();
		CallRecordItemView headItem = new CallRecordItemView(this, recordInfo);
		String lastCallDate = null;
		View headView = headItem.createView();
		if(headView != null){
			recordContainer.addView(headView);
			lastCallDate = headItem.getDateGroup().getText().toString();
			Iterator<PtopCallRecordsInfo> iterator = list.iterator();
	 		while(iterator.hasNext()){
	 			PtopCallRecordsInfo next = iterator.next();
	 			CallRecordItemView callRecord = new CallRecordItemView(this, next);
	 			View recordView = callRecord.createView();
	 			if(recordView != null){
	 				recordContainer.addView(recordView);
	 				if(callRecord.getDateGroup().getText().toString().equals(lastCallDate)){
	 					callRecord.setDateVisible(false);
	 				}
	 				lastCallDate = callRecord.getDateGroup().getText().toString();
	 			}else{
	 				break;
	 			}
	 		}
		}
	}
	
	/**
	 * Same layout as showAllRecords, but it stops once the row budget reaches 6 and shows a
	 * see-more link instead of further rows.
	 */
	public void showLimitedRecords(List<PtopCallRecordsInfo> list){
		recordContainer.removeAllViews();
		CallRecordItemView headItem = new CallRecordItemView(this, recordInfo);
		String lastCallDate = null;
		View headView = headItem.createView();
		// Row budget: the head record counts as 2, a date header plus a call row. Each later call
		// adds 1 when it shares the previous date and 2 when it starts a new date.
		int counter = 2;
		if(headView != null){
			recordContainer.addView(headView);
			lastCallDate = headItem.getDateGroup().getText().toString();
			Iterator<PtopCallRecordsInfo> iterator = list.iterator();
	 		while(iterator.hasNext()){
	 			PtopCallRecordsInfo next = iterator.next() ;
	 			// Checked before the next call is added, so the link appears only when more calls
	 			// remain. Example: head on day A is 2, a second call on A makes 3, a call on day B
	 			// makes 5, another on B makes 6, and a fifth call then brings up the link instead
	 			// of its row.
	 			if(counter >= 6){
	 				seeMoreTopLine.setVisibility(View.VISIBLE);
	 				seeMoreLink.setVisibility(View.VISIBLE);
					// The shown count includes the head record, hence list size plus one.
					seeMoreLink.setText("展开全部(" + (list.size() + 1) + ")");
					seeMoreLink.setOnClickListener(new RecordListClickListener(this,list));
					return;
	 			}
	 			CallRecordItemView callRecord = new CallRecordItemView(this, next);
	 			View recordView = callRecord.createView();
	 			if(recordView != null){
	 				recordContainer.addView(recordView);
	 				// 同一日期的记录计一行，新日期的记录另计日期行
	 				if(callRecord.getDateGroup().getText().toString().equals(lastCallDate)){
	 					callRecord.setDateVisible(false);
	 					counter ++;
	 				}else{
	 					counter +=2;
	 				}
	 				lastCallDate = callRecord.getDateGroup().getText().toString();
	 			}else{
	 				break;
	 			}
	 		}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.leftButton){
			finish();
		}else if(v.getId() == R.id.rightButton){
			// Blacklist state is re-read each time the menu opens, because it can change after
			// initTitleBar ran.
			if(friend != null){
				if(BlacklistManager.isBlacklisted(""+friend.userId)){
					actionMenu.showBlacklistRemoveOption();
				}else{
					actionMenu.showBlacklistAddOption();
				}
			}
			
			// Anchored to the nav bar with an x offset of screen width minus 170dp, which places
			// the popup near the right edge. The shadow shown here is hidden again when code 3 or
			// 4 arrives in onResult.
			actionMenu.showMenu(findViewById(R.id.navBar), AppState.getScreenWidth() - AppUtils.dpToPx(this, 170.0f), 0);
			bottomMenuShadow.setVisibility(View.VISIBLE);
			
		}else if(v.getId() == R.id.name_box){
			if(contactInfo != null){
				IntentLauncher.openContactDetail((Context)this,contactInfo.getContactKey(),-1);
			}else if(friend != null){
				IntentLauncher.openFriendDetail(this, ""+friend.userId, -1,false);
			}
		}
	}

	@Override
	public void onResult(int code, Map map) {
		if(code == 0){//打电话
			ShareCallHelper.executeCallAction(1,this,(String)map.get("userid"),(String)map.get("phone"));
		}else if(code == 1){
			ShareCallHelper.executeCallAction(2,this,(String)map.get("userid"),(String)map.get("phone"));
		}else if(code == 2){
			// toString is called on the value, so number must be non-null in the map.
			IntentLauncher.dialNumber((Context)this, map.get("number").toString());
		}else if(code == 3){
			bottomMenuShadow.setVisibility(View.GONE);
		}else if(code == 4){
			bottomMenuShadow.setVisibility(View.GONE);
		}else if(code == 6){
			IntentLauncher.sendSmsWithBody((Context)this,(String)map.get("needSendSmsNumber"), "");
		}else if(code == 10){//编辑号码
			MenuDialog menu = new MenuDialog(this);
			List<ActionItem> actions = new ArrayList<ActionItem>();
			ActionItem createNew = new ActionItem(1, "创建新联系人");
			ActionItem addTo = new ActionItem(2,"添加到现有联系人");
			ActionItem cancel = new ActionItem(3, "取消");
			actions.add(createNew);
			actions.add(addTo);
			actions.add(cancel);
			menu.setItems(actions,false);
			menu.setItemListener(new RecordDetailActionListener(this, menu));
			menu.show();
		}else if(code == 11){//编辑联系人
			// Editing applies only when a contact was matched.
			if(contactInfo != null){
				IntentLauncher.openEditContact(this, contactInfo.getContactKey(), null);
			}
		}else if(code == 12){
			CustomizeDialog dialog = new CustomizeDialog(this);
    		dialog.setTitle(R.string.diao_title_string);
    		dialog.setMessage("本次操作将会删除所有通话记录,是否确定?");
    		dialog.setButtonText("取消", "确认", "");
    		dialog.configure( CustomzieHelp.DialogType.ok_cancel, new DeleteRecordDialogListener(this));
    		dialog.show();
		}else if(code == 13){//取消屏蔽
			// Removal needs the network; without it only a toast is shown and no wait dialog is
			// created.
			if(!NetworkUtil.isNetworkAvailable()){
				Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
			}else{
				waitDialog = new WaitDialog(this);
				waitDialog.showMessage("正在处理...");
				// friend must be set here; in this activity the remove option is only switched on
				// when friend is non-null.
				new BlacklistRemoveTask(this).execute(new String[]{""+friend.userId});
			}
		}else if(code == 14){//屏蔽
			 // Logs the analytics event, then asks for confirmation through
			 // AddFriendDialogListener.
			 MobclickAgent.onEvent(this, "VfriendsMoreShield");  
			 CustomizeDialog dialog = new CustomizeDialog(this);
			 dialog.setTitle("屏蔽此号码");
			 dialog.setMessage("屏蔽后，你将不再收到对方的微话来电");
			 dialog.configure(CustomzieHelp.DialogType.ok_cancel, new AddFriendDialogListener(this));
			 dialog.show();
		}
	}
	
    /**
     * Deletes the given record from the call table of the username stored in preferences; with no
     * stored username nothing is deleted.
     */
    void deleteCallRecords(PtopCallRecordsInfo calllofg){
		String username = new PrefsStore(SuperphoneApplication.getAppContext()).getString("username");
		if(!StringUtils.isEmpty(username)){
			CallRecordDao target = new CallRecordDao(DatabaseManager.getInstance().getDatabase(username),this);
			target.deleteRecord(calllofg);
		}
	}

	@Override
	public void onData(int code, Map<String, Object> map) {
		
		if(code == 1){//屏蔽
			if(waitDialog != null){
				waitDialog.dismiss();
				waitDialog = null;
			}
			if((Boolean)map.get("suc")){
				Toast.makeText(this, "已屏蔽", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}else if(code == 2){//取消屏蔽
			if(waitDialog != null){
				waitDialog.dismiss();
				waitDialog = null;
			}
			if((Boolean)map.get("suc")){
				Toast.makeText(this, "已取消屏蔽", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	

}
