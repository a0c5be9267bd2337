/*
 * Binds each T9 search hit to a result row: a name with the matched characters highlighted, an
 * area, a phone number with the matched digits highlighted, an avatar and a badge. Most of the
 * display data (match positions, area, headUrl, v) is prepared per hit by T9SearchFilter, which
 * calls resolveHeadUrl and hasUserId; bindItem only formats it. The filter's results replace the
 * adapter's items.
 */
package com.dorrerel.superphone.dial.menu;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.t9mapping.entity.T9Mapping;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.ItemAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;

/**
 * Shows T9 search results. bindItem is called once for each child view id listed in the
 * constructor. Filtering runs through T9SearchFilter.
 */
public class T9SearchAdapter extends ItemAdapter<T9Mapping> implements
		Filterable {
	private T9SearchFilter filter;

	public T9SearchAdapter(Context ctx) {
		super(ctx, R.layout.t9_search_result_list_item, new int[] {
				R.id.control_pipeilist_Name,
				R.id.control_pipeilist_address,
				R.id.control_pipeilist_rightIcon,
				R.id.control_pipeilist_Phone, R.id.t9_headpic,
				R.id.t9_headpic_v });
	}

	@Override
	protected void bindItem(int position, View view,
			T9Mapping mapping) {
		switch (view.getId()) {
		default:
			break;
		case R.id.control_pipeilist_Name:
			// Name matches carry hanZiMatchPos from the filter, and those characters are colored
			// orange. Types 3 and 4 are wrapped as ShowName(content) when the contact is cached.
			if (!StringUtils.isEmpty(mapping.content)) {
				Object name = AppUtils.colorizeCharacters(
						Color.parseColor("#ffaf30"),
						mapping.hanZiMatchPos, mapping.content);
				if ((mapping.type == 3) || (mapping.type == 4)) {
					ContactInfo contactInfo = ContactCacheUtils
							.findByContactKey(mapping.contactKey);
					if (contactInfo != null)
						name = ((SpannableStringBuilder) name)
								.insert(0,
										contactInfo.contactShowName
												+ "(").append(")");
				}
				// A name longer than 8 characters keeps the first 8 and appends "...", so
				// "Zhang(zhangsan)" (15 characters) becomes "Zhang(zh...".
				if (((SpannableStringBuilder) name).length() > 8)
					name = ((SpannableStringBuilder) name)
							.replace(8,
									((SpannableStringBuilder) name)
											.length(), "...");
				setTextOrEmpty((TextView) view,
						(SpannableStringBuilder) name);
			} else if (mapping.phone != null) {
				// Without name content, the phone number stands in; types 2 and 3 show the cached
				// contact name instead. The result is cut to 8 characters with no ellipsis.
				Object name = mapping.content;
				if (StringUtils.isEmpty((String) name))
					name = mapping.phone;
				if ((mapping.type == 2) || (mapping.type == 3)) {
					ContactInfo contactInfo = ContactCacheUtils
							.findByContactKey(mapping.contactKey);
					if (contactInfo != null)
						name = contactInfo.contactShowName;
				}
				if (((String) name).length() > 8)
					name = ((String) name).substring(0, 8);
				setTextOrEmpty((TextView) view,
						(String) name);
			} else {
				setTextOrEmpty((TextView) view,
						(String) null);
			}
			break;
		case R.id.control_pipeilist_address:
			// The filter fills area only for mappings with a phone. Visibility 0 is VISIBLE and 8
			// is GONE.
			if (mapping.phone != null) {
				view.setVisibility(0);
				setTextOrEmpty((TextView) view,
						mapping.area);
			} else {
				view.setVisibility(8);
			}
			break;
		case R.id.control_pipeilist_rightIcon:
			// A new listener is made on each bind and captures the current mapping and position,
			// because rows are recycled.
			view.setOnClickListener(new T9ResultClickListener(this,
					mapping, position));
			break;
		case R.id.control_pipeilist_Phone:
			// Name matches get an empty phoneMatchPos from the filter, so their phone number shows
			// with nothing highlighted.
			setTextOrEmpty(
					(TextView) view,
					StringUtils.isEmpty(mapping.phone) ? null
							: AppUtils.colorizeCharacters(
									Color.parseColor("#ffaf30"),
									mapping.phoneMatchPos,
									mapping.phone));
			break;
		case R.id.t9_headpic:
			ImageLoader.getInstance().displayImage(mapping.headUrl, (ImageView) view,
					AppUtils.createDisplayImageOptions());
			break;
		case R.id.t9_headpic_v:
			ImageView badgeView = (ImageView) view;
			// Visibility 4 is INVISIBLE, which keeps the badge's space in the layout.
			if (mapping.v) {
				badgeView.setVisibility(0);
				badgeView.setBackgroundResource(R.drawable.circular_v_icon_normal);
			} else {
				badgeView.setVisibility(4);
			}
			break;
		}
	}

	/**
	 * Called by the filter for each hit. Contacts of types 1 to 3 use the cached small avatar, and
	 * type 4 uses the friend's small head picture if the friend is known; anything else gets null.
	 */
	String resolveHeadUrl(T9Mapping mapping) {
		if ((mapping.type == 1) || (mapping.type == 2)
				|| (mapping.type == 3)) {
			ContactInfo contactInfo = ContactCacheUtils
					.findByContactKey(mapping.contactKey);
			if (contactInfo != null)
				return ContactCacheUtils.getSmallAvatarUrl(contactInfo);
		} else if ((mapping.type == 4)
				&& (FriendListHelper.findFriendById(mapping.userid) != null)) {
			return FriendListHelper.getSmallHeadPicUrl(mapping.userid);
		}
		return null;
	}

	/**
	 * True exactly when userid is non-zero: zero maps to the empty string, and any other value
	 * maps to its non-empty digits.
	 */
	boolean hasUserId(T9Mapping mapping) {
		return !TextUtils.isEmpty(mapping.userid == 0L ? ""
				: new StringBuilder().append(mapping.userid).toString());
	}

	/**
	 * One filter per adapter, created on the first request.
	 */
	public Filter getFilter() {
		if (this.filter == null)
			this.filter = new T9SearchFilter(this);
		return this.filter;
	}
}
