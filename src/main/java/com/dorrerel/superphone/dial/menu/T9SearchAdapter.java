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
import com.dorrerel.superphone.common.util.AppUtils2;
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

	public T9SearchAdapter(Context paramContext) {
		super(paramContext, R.layout.t9_search_result_list_item, new int[] {
				R.id.control_pipeilist_Name,
				R.id.control_pipeilist_address,
				R.id.control_pipeilist_rightIcon,
				R.id.control_pipeilist_Phone, R.id.t9_headpic,
				R.id.t9_headpic_v });
	}

	@Override
	protected void bindItem(int paramInt, View paramView,
			T9Mapping paramT9Mapping) {
		switch (paramView.getId()) {
		default:
			break;
		case R.id.control_pipeilist_Name:
			// Matched name characters are coloured. Types 3 and 4 wrap the match after the
			// contact's show name, as "Name(match)".
			if (!StringUtils.isEmpty(paramT9Mapping.content)) {
				Object localObject = AppUtils.colorizeCharacters(
						Color.parseColor("#ffaf30"),
						paramT9Mapping.hanZiMatchPos, paramT9Mapping.content);
				if ((paramT9Mapping.type == 3) || (paramT9Mapping.type == 4)) {
					ContactInfo contactInfo = ContactCacheUtils
							.findByContactKey(paramT9Mapping.contactKey);
					if (contactInfo != null)
						localObject = ((SpannableStringBuilder) localObject)
								.insert(0,
										contactInfo.contactShowName
												+ "(").append(")");
				}
				// Longer than 8 chars: keep 8 and append "...". For example, 12 chars become 8 +
				// "..." = 11.
				if (((SpannableStringBuilder) localObject).length() > 8)
					localObject = ((SpannableStringBuilder) localObject)
							.replace(8,
									((SpannableStringBuilder) localObject)
											.length(), "...");
				setTextOrEmpty((TextView) paramView,
						(SpannableStringBuilder) localObject);
			} else if (paramT9Mapping.phone != null) {
				Object localObject = paramT9Mapping.content;
				if (StringUtils.isEmpty((String) localObject))
					localObject = paramT9Mapping.phone;
				if ((paramT9Mapping.type == 2) || (paramT9Mapping.type == 3)) {
					ContactInfo contactInfo = ContactCacheUtils
							.findByContactKey(paramT9Mapping.contactKey);
					if (contactInfo != null)
						localObject = contactInfo.contactShowName;
				}
				if (((String) localObject).length() > 8)
					localObject = ((String) localObject).substring(0, 8);
				setTextOrEmpty((TextView) paramView,
						(String) localObject);
			} else {
				setTextOrEmpty((TextView) paramView,
						(String) null);
			}
			break;
		case R.id.control_pipeilist_address:
			if (paramT9Mapping.phone != null) {
				// Visibility 0 is VISIBLE and 8 is GONE. The area line appears only for phone
				// results.
				paramView.setVisibility(0);
				setTextOrEmpty((TextView) paramView,
						paramT9Mapping.area);
			} else {
				paramView.setVisibility(8);
			}
			break;
		case R.id.control_pipeilist_rightIcon:
			// A new listener is set on each bind so it holds this row's mapping and position, not
			// a reused row's.
			paramView.setOnClickListener(new T9ResultClickListener(this,
					paramT9Mapping, paramInt));
			break;
		case R.id.control_pipeilist_Phone:
			setTextOrEmpty(
					(TextView) paramView,
					StringUtils.isEmpty(paramT9Mapping.phone) ? null
							: AppUtils.colorizeCharacters(
									Color.parseColor("#ffaf30"),
									paramT9Mapping.phoneMatchPos,
									paramT9Mapping.phone));
			break;
		case R.id.t9_headpic:
			ImageLoader.getInstance().displayImage(paramT9Mapping.headUrl, (ImageView) paramView,
					AppUtils2.createDisplayImageOptions());
			break;
		case R.id.t9_headpic_v:
			ImageView localImageView = (ImageView) paramView;
			if (paramT9Mapping.v) {
				localImageView.setVisibility(0);
				localImageView.setBackgroundResource(R.drawable.circular_v_icon_normal);
			} else {
				// 4 is INVISIBLE, which keeps the badge's space so rows stay aligned.
				localImageView.setVisibility(4);
			}
			break;
		}
	}

	/**
	 * Types 1 to 3 use the contact's small avatar. Type 4 uses the friend's head picture only if
	 * the friend is found. Otherwise the result is null.
	 */
	String resolveHeadUrl(T9Mapping paramT9Mapping) {
		if ((paramT9Mapping.type == 1) || (paramT9Mapping.type == 2)
				|| (paramT9Mapping.type == 3)) {
			ContactInfo localContactInfo = ContactCacheUtils
					.findByContactKey(paramT9Mapping.contactKey);
			if (localContactInfo != null)
				return ContactCacheUtils.getSmallAvatarUrl(localContactInfo);
		} else if ((paramT9Mapping.type == 4)
				&& (FriendListHelper.findFriendById(paramT9Mapping.userid) != null)) {
			return FriendListHelper.getSmallHeadPicUrl(paramT9Mapping.userid);
		}
		return null;
	}

	/**
	 * True exactly when userid is non-zero.
	 */
	boolean hasUserId(T9Mapping paramT9Mapping) {
		return !TextUtils.isEmpty(paramT9Mapping.userid == 0L ? ""
				: new StringBuilder().append(paramT9Mapping.userid).toString());
	}

	public Filter getFilter() {
		// Created on first use and reused afterwards.
		if (this.filter == null)
			this.filter = new T9SearchFilter(this);
		return this.filter;
	}
}
