/*
 * Builds the contact list header: a starred-contacts holder, friend, secretary and city links,
 * unread badges and a birthday notice. createView inflates the layout once, wires the three links
 * to one ContactHeaderClickListener and fills the secretary line from the latest received message.
 * Every setter below dereferences widgets found there, so createView must run first. The secretary
 * line is read from the message database of the account stored under the username preference.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.db.MessageInfoDao;
import com.dorrerel.superphone.chat.entity.ImageTextEntity;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ImageTextParser;
import com.dorrerel.superphone.friends.entity.FriendBirthDayEx;

import java.util.List;

public class ContactHeaderView extends BaseView{
	
	private LinearLayout starredHolder;
	private LinearLayout friendLinkLayout;
	private LinearLayout cityLinkLayout;
	private ImageView friendLinkLine;
	private TextView birthdayNotifyText;
	private TextView birthdayNotifyIcon;
	
	private LinearLayout secretaryLayout;
	private TextView secretaryNewBadge;
	private TextView secretaryNewBadge2;
	private ImageView secretaryNewIcon;
	private TextView secretarySignText;
	private MessageInfoDao secretaryMessageLoader;
	private Button helpButton;
	
	private RelativeLayout birthdayNotifyLayout;
	
	ResultCallback callback;
	public ContactHeaderView(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
	}
	
	public TextView getSecretaryNewBadge() {
		return secretaryNewBadge;
	}

	public ImageView getSecretaryNewIcon() {
		return secretaryNewIcon;
	}

	/**
	 * The two unread badges at the sides of the secretary link; setUnreadCount shows or hides both.
	 */
	public TextView getLeftView() {
		return secretaryNewBadge;
	}

	public TextView getRightView() {
		return secretaryNewBadge2;
	}

	public View createView() {
		if(contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_contact_header, null);
			starredHolder = (LinearLayout)contentView.findViewById(R.id.starredHolder);
			friendLinkLine = (ImageView)contentView.findViewById(R.id.my_wihua_friendlink_line);
			friendLinkLayout = (LinearLayout)contentView.findViewById(R.id.my_wihua_friendlink);
			// One shared listener serves all three links and tells them apart by view id.
			friendLinkLayout.setOnClickListener(clickListener);
			
			secretaryLayout = (LinearLayout)contentView.findViewById(R.id.secretary_link);
			secretaryLayout.setOnClickListener(clickListener);
			
			birthdayNotifyLayout = (RelativeLayout)contentView.findViewById(R.id.birthday_notify);
			birthdayNotifyText = (TextView)contentView.findViewById(R.id.birthday_notify_text);
			birthdayNotifyIcon = (TextView)contentView.findViewById(R.id.birthday_notify_ico);
			secretaryNewBadge = (TextView)contentView.findViewById(R.id.secretary_new);
			secretaryNewBadge2 = (TextView)contentView.findViewById(R.id.secretary_new2);
			secretaryNewIcon = (ImageView)contentView.findViewById(R.id.ico_secretary_new);
			
			helpButton = (Button)contentView.findViewById(R.id.no_contacts_help_button);
			cityLinkLayout = (LinearLayout)contentView.findViewById(R.id.city_link);
			cityLinkLayout.setOnClickListener(clickListener);
			
			
			friendLinkLine = (ImageView)contentView.findViewById(R.id.my_wihua_friendlink_line);
			
			ImageView secretaryCornerImage = (ImageView)contentView.findViewById(R.id.contact_secretary_icon);
			// Wraps the bundled icon in Universal Image Loader's rounded drawable with corner
			// radius 8 and margin 0, so it gets rounded corners without an image-loader request.
			Drawable conerDrawable = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_secretary_icon), 8, 0);
			secretaryCornerImage.setImageDrawable(conerDrawable);
			
			secretarySignText = (TextView)contentView.findViewById(R.id.secretary_sign);
			// Fills the sign line during creation; callers can call updateSecretarySign again
			// later to refresh it.
			updateSecretarySign();
		}
		return contentView;
	}
	
	/**
	 * Refreshes the secretary line from the newest received message. A message with comm type 0
	 * shows its body, and one with type 3 shows the title parsed from its image-text body, both
	 * with tag markup removed. Any other type leaves the current text in place. When there is no
	 * message, a formatted string resource is shown instead.
	 */
	public void updateSecretarySign() {
		PrefsStore ps = new PrefsStore(SuperphoneApplication.getAppContext());
		String email = ps.getString("username");
		// The DAO is created once and then reused, so it stays bound to the database opened for
		// the username read on the first call.
		if(secretaryMessageLoader == null) {
			secretaryMessageLoader = new MessageInfoDao(DatabaseManager.getInstance().getDatabase(email), SuperphoneApplication.getAppContext());
		}
		MessageInfo mi = secretaryMessageLoader.getLatestReceived();
		if(mi!=null) {
			if(mi.getCommType()==0) {
				String mailBody = stripTags(mi.getBody());
				secretarySignText.setText(mailBody);
			}
			if(mi.getCommType()==3) {
				ImageTextParser parser = new ImageTextParser();
				ImageTextEntity entity = parser.parseImageText(mi.getBody());
				String mailTitle = stripTags(entity.getTitle());
				secretarySignText.setText(mailTitle);
			}
		}else
		secretarySignText.setText(context.getString(R.string.format_secretary_sign_text, "\ud83d\ude03"));
	}
	
	private String stripTags(String source){
		 // The non-greedy match removes each opening tag up to its first '>', and the second call
		 // removes each closing tag, keeping the enclosed text. For example, "<tag a=1>Hi</tag>"
		 // becomes "Hi". The source must not be null.
		 return source.replaceAll("<tag.*?>", "").replaceAll("</tag>", "");
	}

	private View.OnClickListener clickListener = new ContactHeaderClickListener(this);
	
	public LinearLayout getStarredHolder() {
		return starredHolder;
	}
	
	/**
	 * Showing restores the friend link, its divider and the secretary link but leaves the city
	 * link as it is. Hiding removes all four.
	 */
	public void setLinksVisible(boolean s) {
		if(s) {
			friendLinkLayout.setVisibility(View.VISIBLE);
			secretaryLayout.setVisibility(View.VISIBLE);
			friendLinkLine.setVisibility(View.VISIBLE);
		}else{
			friendLinkLayout.setVisibility(View.GONE);
			cityLinkLayout.setVisibility(View.GONE);
			secretaryLayout.setVisibility(View.GONE);
			friendLinkLine.setVisibility(View.GONE);
		}
	}
	
	public void setSecretaryVisible(boolean s) {
		if(s) {
			secretaryLayout.setVisibility(View.VISIBLE);
		} else{
			secretaryLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This only hides: passing true leaves the city link's visibility unchanged.
	 */
	public void setCityLinkVisible(boolean s) {
		if(!s) {
			cityLinkLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both badges always show the same number, capped for display: 0 hides them, 7 shows "7" and
	 * 150 shows "99".
	 */
	public void setUnreadCount(int count) {
		if(count == 0) {
			secretaryNewBadge.setVisibility(View.GONE);
			secretaryNewBadge2.setVisibility(View.GONE);
		}else{
			if(count > 99) {
				count = 99;
			}
			secretaryNewBadge.setVisibility(View.VISIBLE);
			secretaryNewBadge.setText(count+"");
			secretaryNewBadge2.setVisibility(View.VISIBLE);
			secretaryNewBadge2.setText(count+"");
		}
	}
	
	public void setBirthdayNotice(boolean hasBirthday, List<FriendBirthDayEx> friends) {
		if(hasBirthday) {
			birthdayNotifyLayout.setVisibility(View.VISIBLE);
			// friends is read only when hasBirthday is true and must then be non-null; its size is
			// the count shown in the text.
			birthdayNotifyText.setText("最近"+friends.size()+"个好友过生日");
			// mutate gives this icon its own drawable state, so setting full opacity (255) does
			// not change other users of the same background resource.
			birthdayNotifyIcon.getBackground().mutate().setAlpha(255);
		}else{
			birthdayNotifyLayout.setVisibility(View.GONE);
		}
	}
}
