/*
 * Binds contacts to list rows grouped under pinyin first-letter headers. Each row shows a
 * highlighted name or phone, a V badge, a friend's signature, a birthday cake marker and an
 * avatar, with a divider between rows of the same group. Row views are cached in the
 * ContactViewHolder kept in the row's tag, and every bind resets what an earlier contact may have
 * left. Avatars go through the image loader's displayImage with the app's default options, and
 * badge taps go through InviteClickListener to the ResultCallback.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人Adapter
 * 
 */
public class ContactAdapter extends BaseAdapter {
	private Context context;
	/**
	 * InviteClickListener reads this list directly when a badge is tapped.
	 */
	List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	ResultCallback clickListener;

	public ContactAdapter(Context context, List<ContactInfo> contacts, ResultCallback callback) {
		this.context = context;
		this.contacts = contacts;
		this.clickListener = callback;
		
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactInfo> contacts) {
		// This does not redraw the list; callers must call notifyDataSetChanged for the rows to
		// show the new list.
		this.contacts = contacts;
	};

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int position) {
		return contacts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ContactViewHolder(this);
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
			viewHolder = (ContactViewHolder) convertView.getTag();
		}

		// A header shows on the first row and wherever the letter differs from the row above. The
		// current row's letter must be non-null.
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
		viewHolder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));

		// The divider only shows when the next row shares this row's letter, so it separates rows
		// within a group but not after the last row of a group or of the list. For letters A, A, B
		// the dividers are shown, hidden, hidden.
		if (position + 1 < contacts.size()) {
			if (contacts.get(position + 1).contactPinyinFistLetter.equals(contacts
					.get(position).contactPinyinFistLetter)) {
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bottomLine.setVisibility(View.GONE);
			}
		} else {
			viewHolder.bottomLine.setVisibility(View.GONE);
		}
		
		if(contacts.get(position).hightLightname != null) {
			viewHolder.nameView.setText(contacts.get(position).hightLightname);
		} else {
			viewHolder.nameView.setText(contacts.get(position).contactShowName);
		}
		
		DorrerelFriend friendInfo = null;

		// V contacts always get the coloured badge here, with no online check.
		if (contacts.get(position).isV()) {
			viewHolder.vIconView.setVisibility(View.VISIBLE);
			viewHolder.vIconView.setImageResource(R.drawable.dorrerel_v_button);

			friendInfo = FriendListHelper
					.getFriendFromContact(contacts.get(position));
			if (null != friendInfo) {
				// 显示signature
				if(!StringUtils.isEmpty(friendInfo.signature)) {
					viewHolder.signView.setVisibility(View.VISIBLE);
					viewHolder.signView.setText(friendInfo.signature);
				} else {
					viewHolder.signView.setVisibility(View.GONE);
					viewHolder.signView.setText("");
				}
				
				String birthday = "";
				// The friend's birthday takes priority over the contact's own, and dropping the
				// first five characters turns 1990-03-14 into 03-14. Both sources must be at least
				// five characters long.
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
					viewHolder.cakeView.getBackground().mutate().setAlpha(255);
				} else if ((DateUtil.getNextSixDays().contains(birthday)
						&& 0 == friendInfo.islunar || DateUtil
						.getNextSixDaysLunar().contains(birthday)
						&& 1 == friendInfo.islunar)) {
					viewHolder.cakeView.setVisibility(View.VISIBLE);
					viewHolder.cakeView.getBackground().mutate().setAlpha(100);
				} else {
					viewHolder.cakeView.setVisibility(View.GONE);
				}
			} else {
				viewHolder.signView.setVisibility(View.GONE);
				viewHolder.signView.setText("");
				viewHolder.cakeView.setVisibility(View.GONE);
			}
		} else {
			viewHolder.signView.setVisibility(View.GONE);
			viewHolder.signView.setText("");
			viewHolder.vIconView.setVisibility(View.INVISIBLE);
			viewHolder.cakeView.setVisibility(View.GONE);
		}
		// A highlighted phone takes the place of the sign line, so the signature is hidden.
		// Otherwise the signature is checked again and shown only when the friend has one.
		if(contacts.get(position).hightLightphone != null ) {
			viewHolder.phoneView.setText(contacts.get(position).hightLightphone);
			viewHolder.phoneView.setVisibility(View.VISIBLE);
			viewHolder.signView.setVisibility(View.GONE);
			viewHolder.signView.setText("");
		} else {
			viewHolder.phoneView.setText("");
			viewHolder.phoneView.setVisibility(View.GONE);
			if (friendInfo != null && !StringUtils.isEmpty(friendInfo.signature) ) {
				viewHolder.signView.setVisibility(View.VISIBLE);
				viewHolder.signView.setText(friendInfo.signature);
			} else {
				viewHolder.signView.setVisibility(View.GONE);
				viewHolder.signView.setText("");
			}
		}
		// Unlike AnimatedContactAdapter, this has the loader write the avatar straight into the
		// view, using the app's default display options.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				ContactCacheUtils.getSmallAvatarUrl(contacts.get(position)),
				viewHolder.headView, AppUtils.createDisplayImageOptions());
		
		viewHolder.contentLayout.setBackgroundResource(R.drawable.common_click_bg3);
		viewHolder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
		viewHolder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
		viewHolder.letterView.setPadding(AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 12), 0, 0, 0);
		// Each bind creates a new listener that captures this row's position.
		viewHolder.vIconView.setOnClickListener(new InviteClickListener(this, position));
		return convertView;
	}
}
