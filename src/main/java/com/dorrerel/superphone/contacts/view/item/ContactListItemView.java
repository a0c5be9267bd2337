/*
 * Renders one contact row in the starred list: avatar, name, a V icon, a friend signature and a
 * birthday cake marker. Everything is filled once inside createView from the ContactInfo given to
 * the constructor, so later changes to that object are not shown. Row taps go to
 * ContactItemClickListener and V-icon taps go to ContactPhoneClickListener. Both listeners read
 * the package-private contactInfo, order and callback fields.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

public class ContactListItemView extends BaseView{
	
	private LinearLayout letterLayout;
	private TextView letterText;
	private ImageView headPic;
	
	private ImageView vIcon;
	
	private TextView nameText;
	private TextView signText;
	private TextView cakeIcon;
	ResultCallback callback;
	
	private LinearLayout rootLayout;
	private LinearLayout bottomLine;
	ContactInfo contactInfo = null;
	/**
	 * Sent with row taps as the "order" entry.
	 */
	int order = 0;
	
	public ContactListItemView(Context context, ContactInfo contactInfo, ResultCallback callback, int order) {
		super(context);
		this.contactInfo = contactInfo;
		this.callback = callback;
		this.order = order;
	}

	public View createView() {
		if(contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.starred_listitem, null);
			letterText = (TextView)contentView.findViewById(R.id.starredlist_letter_textview);
			signText = (TextView)contentView.findViewById(R.id.starredlist_sign);
			letterLayout = (LinearLayout)contentView.findViewById(R.id.starredlist_letter_layout);
			headPic = (ImageView)contentView.findViewById(R.id.starredlist_headpic);
			nameText = (TextView)contentView.findViewById(R.id.starredlist_showname);
			vIcon = (ImageView) contentView.findViewById(R.id.starredlist_showv);
			cakeIcon = (TextView)contentView.findViewById(R.id.starredlist_showcake);
			rootLayout = (LinearLayout)contentView.findViewById(R.id.starredlist_root);
			bottomLine = (LinearLayout)contentView.findViewById(R.id.starredlist_bottom_line);
			
			rootLayout.setOnClickListener(new ContactItemClickListener(this));
			vIcon.setOnClickListener(new ContactPhoneClickListener(this));
			
			// Rows with contactType 1 keep the layout's background; all others get the clickable
			// background.
			if(contactInfo.contactType != 1)
				rootLayout.setBackgroundResource(R.drawable.common_click_bg3);
			
			// Clears any image first, so a row without an avatar URL shows no picture. The load
			// below is skipped when the URL is empty.
			headPic.setImageBitmap(null);
			
			String name = ContactCacheUtils.getSmallAvatarUrl(contactInfo);
			// Loads asynchronously with rounded corners of radius 8, caches the image in memory
			// and on disk, and decodes it to the exact target size. resetViewBeforeLoading blanks
			// the view while the image loads.
			if(!StringUtils.isEmpty(name))
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						name, headPic, // 这是要显示的图片的网址
								new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().resetViewBeforeLoading(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build());
			nameText.setText(contactInfo.contactShowName);
			// Non-V contacts get an INVISIBLE icon, which still takes up layout space, and show no
			// signature or cake.
			if(contactInfo.isV()){
				vIcon.setVisibility(View.VISIBLE);
				if(contactInfo.ifOnline())
					vIcon.setImageResource(R.drawable.dorrerel_v_button);
				else
					vIcon.setImageResource(R.drawable.v_contact_icon_gray);
				
				// The signature and cake come only from the linked friend record; without one,
				// both are hidden.
				DorrerelFriend wf = FriendListHelper.getFriendFromContact(contactInfo);
				if (wf!=null) {
					if(!StringUtils.isEmpty(wf.signature)){
						signText.setVisibility(View.VISIBLE);
						signText.setText(wf.signature);
					}else
						signText.setVisibility(View.GONE);
					
					String birthDate = "";
					if (!StringUtils.isEmpty(wf.birthday)) {
						// Drops the first five characters, so "1990-03-15" gives "03-15". The
						// friend's birthday is used before the contact's own, and whichever is
						// used must be at least five characters long.
						birthDate = wf.birthday.substring(5, wf.birthday.length());
					}else if (contactInfo.birthday!=null && !StringUtils.isEmpty(contactInfo.birthday.content)){
						String birthDay = contactInfo.birthday.content;
						birthDate = birthDay.substring(5, birthDay.length());
					}
					if (!StringUtils.isEmpty(birthDate)) {
						
						// Dates are compared as strings against DateUtil's values, the solar ones
						// when islunar is 0 and the lunar ones when it is 1, so the formats must
						// match. Any other islunar value hides the cake.
						if ((DateUtil.getCurrentMonthDay().equals(birthDate) && wf.islunar==0) || (DateUtil.getCurrentLunarDate().equals(birthDate) && wf.islunar==1)) {
							cakeIcon.setVisibility(View.VISIBLE);
							// For a birthday today, the jumping-cake animation is set to loop and
							// started at once.
							AnimationDrawable anim = (AnimationDrawable) SuperphoneApplication.getAppContext().getResources().getDrawable(R.drawable.jumpcake);
							anim.setOneShot(false);
							cakeIcon.setBackgroundDrawable(anim);
							anim.start();
						}else if ((DateUtil.getNextSixDays().contains(birthDate) && wf.islunar==0) || (DateUtil.getNextSixDaysLunar().contains(birthDate) && wf.islunar==1)) {
							cakeIcon.setVisibility(View.VISIBLE);
							// For a birthday within the next six days, a static cake is shown at
							// alpha 100 of 255; mutate keeps that dimming off other users of the
							// drawable.
							cakeIcon.getBackground().mutate().setAlpha(100);
						}else{
							cakeIcon.setVisibility(View.GONE);
						}
					}else{
						cakeIcon.setVisibility(View.GONE);
					}
				}else{
					signText.setVisibility(View.GONE);
					cakeIcon.setVisibility(View.GONE);
				}
			}
			else{
				vIcon.setVisibility(View.INVISIBLE);
				signText.setVisibility(View.GONE);
				cakeIcon.setVisibility(View.GONE);
			}
		}
		return contentView;
	}
	
	
	/**
	 * Both setters need createView to have run first.
	 */
	public void setBottomLineVisible(boolean b) {
		if(b) {
			bottomLine.setVisibility(View.VISIBLE);
		}else{
			bottomLine.setVisibility(View.GONE);
		}
	}
	
	public void setLetterVisible(boolean b) {
		if(b) {
			letterLayout.setVisibility(View.VISIBLE);
		}else{
			letterLayout.setVisibility(View.GONE);
		}
	}
}
