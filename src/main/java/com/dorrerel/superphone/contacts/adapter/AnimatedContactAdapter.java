/*
 * Binds contacts to list rows with section headers, highlighted search text, a V badge, a friend's
 * signature, a birthday cake marker and an asynchronously loaded rounded avatar. Headers group
 * rows by pinyin first letter, or by add day when the static sortByTime flag is set. Each row's
 * views are found once and reused through the AnimatedViewHolder kept in the row's tag, so every
 * bind resets what an earlier contact may have left. Avatar results arrive through
 * AvatarLoadListener, and badge taps go through AnimatedInviteClickListener to the ResultCallback.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 联系人Adapter
 * 
 */
public class AnimatedContactAdapter extends BaseAdapter {
	private Context context;
	/**
	 * AnimatedInviteClickListener reads this list directly at click time, so replacing it changes
	 * which contact a captured position points to.
	 */
	List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	ResultCallback clickListener;
	
	/**
	 * The field is static, so setting it switches the header mode for all instances; rows only
	 * change on their next bind.
	 */
	public static boolean sortByTime = false;

	public AnimatedContactAdapter(Context context, List<ContactInfo> contacts, ResultCallback callback) {
		this.context = context;
		this.contacts = contacts;
		this.clickListener = callback;
		
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactInfo> contacts) {
		// Unlike ContactAdapter.setContacts, this redraws the list immediately.
		this.contacts = contacts;
		this.notifyDataSetChanged();
	};

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	/**
	 * The id is just the row index, so it does not stay stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AnimatedViewHolder viewHolder;
		
		// A fresh row is inflated and its views are cached here; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new AnimatedViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_listitem, null);
			viewHolder.letterView = (TextView) convertView.findViewById(R.id.contactlist_letter_textview);
			viewHolder.headView = (ImageView) convertView.findViewById(R.id.contactlist_headpic);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.contactlist_showname);
			viewHolder.vIconView = (ImageView) convertView.findViewById(R.id.contactlist_showv);
			viewHolder.cakeView = (TextView) convertView.findViewById(R.id.contactlist_showcake);
			viewHolder.phoneView = (TextView) convertView.findViewById(R.id.contactlist_search_phone);
			viewHolder.signView = (TextView) convertView.findViewById(R.id.contactlist_sign);
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contactlist_content_layout);
			viewHolder.bottomLine = convertView.findViewById(R.id.contact_item_bottom_line);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (AnimatedViewHolder) convertView.getTag();
		}

		if(!sortByTime) {
			// A header shows on the first row and wherever the letter differs from the row above,
			// so letters A, A, B give show, hide, show. The current row's letter must be non-null.
			if (position - 1 >= 0) {
				if (contacts.get(position).contactPinyinFistLetter
						.equals(contacts.get(position - 1).contactPinyinFistLetter)) {
					viewHolder.letterView.setVisibility(View.GONE);
				} else {
					viewHolder.letterView.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.letterView.setVisibility(View.VISIBLE);
			}
			viewHolder.letterView.setText(contacts.get(position).contactPinyinFistLetter);
			
		} else {
				// Logs the raw add timestamp of every bound row as a warning under the tag
				// devuser.
				AppLogs.logWarning("devuser", contacts.get(position).contactAddTimestamp +"");
				// A header appears whenever the yyyy-MM-dd day differs from the previous row's. The
				// label shows only the yyyy-MM-dd day of that timestamp.
				if (position - 1 >= 0) {
					if (DateUtil.formatDate(new Date(contacts.get(position).contactAddTimestamp), "yyyy-MM-dd")
							.equals(DateUtil.formatDate(new Date(contacts.get(position - 1).contactAddTimestamp), "yyyy-MM-dd"))) {
						viewHolder.letterView.setVisibility(View.GONE);
					} else {
						viewHolder.letterView.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.letterView.setVisibility(View.VISIBLE);
				}
				
				viewHolder.letterView.setText(DateUtil.formatDate(new Date(contacts.get(position).contactAddTimestamp),
						"yyyy-MM-dd"));
		}

		// These are reset on every bind because a recycled row may carry another contact's
		// styling.
		viewHolder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
		viewHolder.headView.setBackgroundDrawable(AppUtils.getDefaultHeadIcon());
		
		// A highlighted name, when present, replaces the plain display name.
		if(contacts.get(position).hightLightname != null) {
			viewHolder.nameView.setText(contacts.get(position).hightLightname);
		} else {
			viewHolder.nameView.setText(contacts.get(position).contactShowName);
		}
		
		// The phone line only shows when a highlighted phone exists. Otherwise it is cleared so
		// that a recycled row does not keep an old number.
		if(contacts.get(position).hightLightphone != null) {
			viewHolder.phoneView.setText(contacts.get(position).hightLightphone);
			viewHolder.phoneView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.phoneView.setText("");
			viewHolder.phoneView.setVisibility(View.GONE);
		}
		
		DorrerelFriend friendInfo = null;

		// 大V图标为online icon
		if (contacts.get(position).isV()) {
			viewHolder.vIconView.setVisibility(View.VISIBLE);
			// Online V contacts get the coloured badge and offline ones get the grey badge.
			if (contacts.get(position).ifOnline()) {
				viewHolder.vIconView.setImageResource(R.drawable.dorrerel_v_button);
			} else {
				viewHolder.vIconView.setImageResource(R.drawable.v_contact_icon_gray);
			}
			
			friendInfo = FriendListHelper
					.getFriendFromContact(contacts.get(position));
			
			if (null != friendInfo) {
				// 显示signature
				if(!StringUtils.isEmpty(friendInfo.signature)) {
					viewHolder.signView.setVisibility(View.VISIBLE);
					viewHolder.signView.setText(friendInfo.signature);
				} else {
					viewHolder.signView.setVisibility(View.GONE);
				}
				
				String birthday = "";
				// The friend's birthday takes priority over the contact's own. Dropping the first
				// five characters turns a value such as 1990-03-14 into 03-14, which is compared
				// with DateUtil's month-day values. Both sources must be at least five characters
				// long.
				if (!StringUtils.isEmpty(friendInfo.birthday)) {
					birthday = friendInfo.birthday.substring(5,
							friendInfo.birthday.length());
				} else if (contacts.get(position).birthday != null
						&& !StringUtils
								.isEmpty(contacts.get(position).birthday.content)) {
					String contactBirthday = contacts.get(position).birthday.content;
					birthday = contactBirthday.substring(5,
							contactBirthday.length());
				}
				if (StringUtils.isEmpty(birthday)) {
					viewHolder.cakeView.setVisibility(View.GONE);

				} else if (DateUtil.getCurrentMonthDay().equals(birthday)
						&& 0 == friendInfo.islunar
						|| DateUtil.getCurrentLunarDate().equals(birthday)
						&& 1 == friendInfo.islunar) {
					viewHolder.cakeView.setVisibility(View.VISIBLE);

					// A birthday today gets the looping jumping-cake animation, loaded from the
					// application's resources.
					AnimationDrawable mAnimationDrawable = (AnimationDrawable) SuperphoneApplication
							.getAppContext().getResources()
							.getDrawable(R.drawable.jumpcake);
					mAnimationDrawable.setOneShot(false);

					viewHolder.cakeView.setBackgroundDrawable(mAnimationDrawable);
					mAnimationDrawable.start();
				} else if ((DateUtil.getNextSixDays().contains(birthday)
						&& 0 == friendInfo.islunar || DateUtil
						.getNextSixDaysLunar().contains(birthday)
						&& 1 == friendInfo.islunar)) {
					viewHolder.cakeView.setVisibility(View.VISIBLE);
					// A recycled row may still hold the running animation, so it is stopped and
					// replaced by its first frame before fading.
					if (viewHolder.cakeView.getBackground() instanceof AnimationDrawable) {
						AnimationDrawable runningCake = (AnimationDrawable) viewHolder.cakeView.getBackground();
						runningCake.stop();
						viewHolder.cakeView.setBackgroundDrawable(runningCake.getFrame(0));
					}
					// mutate() stops the alpha of 100 out of 255 from spreading to other views
					// that share the drawable's state.
					viewHolder.cakeView.getBackground().mutate().setAlpha(100);
				} else {
					viewHolder.cakeView.setVisibility(View.GONE);
				}
			} else {
				viewHolder.signView.setVisibility(View.GONE);
				viewHolder.cakeView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.signView.setVisibility(View.GONE);
			viewHolder.vIconView.setVisibility(View.INVISIBLE);
			viewHolder.cakeView.setVisibility(View.GONE);
		}
		
		// tag the avatar view with its position and clear the old image before loading
		viewHolder.headView.setTag(position);
		viewHolder.headView.setImageBitmap(null);
		String thumbnailPath = ContactCacheUtils.getSmallAvatarUrl(contacts.get(position)) ;
		
		if(!StringUtils.isEmpty(thumbnailPath)) {
			// The image is cached in memory and on disk and scaled exactly. AvatarLoadListener
			// only applies the bitmap if the view's tag still equals this position.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(Uri.parse(thumbnailPath).toString(), 
					new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build(),
					new AvatarLoadListener(this, position, viewHolder.headView));
		} else {
			viewHolder.headView.setImageBitmap(null);
		}
		
		viewHolder.contentLayout.setBackgroundResource(R.drawable.common_click_bg3);
		viewHolder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
		viewHolder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
		// The left padding is 12dp, converted with the application context.
		viewHolder.letterView.setPadding(AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 12), 0, 0, 0);
		// Each bind creates a new listener that captures this row's position.
		viewHolder.vIconView.setOnClickListener(new AnimatedInviteClickListener(this, position));
		return convertView;
	}
}
