/*
 * Shows contacts as a checkable, letter-grouped list for choosing group members, keeping the
 * chosen contact keys in selectedKeys. getView stores each contact's key on its CheckBox and the
 * CheckBox on the row's click area. This lets one shared ContactForGroupClickListener toggle any
 * row and report code 1 to callback. Letter headers and dividers come from comparing
 * contactPinyinFistLetter with the neighbouring rows, so only adjacent runs of equal letters share
 * a header. Avatars load asynchronously through Universal Image Loader.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactForGroupAdapter extends BaseAdapter {
	private Context context;
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	/**
	 * Package-visible so the click listener can edit it. It holds contact keys and is queried with
	 * contains, so order does not matter.
	 */
	List<String> selectedKeys = new ArrayList<String>();
	
	ResultCallback callback;

	public ContactForGroupAdapter(Context context,
			List<ContactInfo> contacts,ResultCallback callback) {
		this.context = context;
		this.contacts = contacts;
		
		this.callback = callback;
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}
	
	/**
	 * Replaces the list by reference and reports code 1. Rows show the new marks only when getView
	 * next binds them.
	 */
	public void setSelectedKeys (List<String> keys) {
		selectedKeys = keys;
			
		callback.onResult(1, null);
	}
	
	public List<String> getSelectedKeys() {
		return selectedKeys;
	}
	
	/**
	 * Swaps the data list and asks the list view to redraw every row.
	 */
	public void setContacts(List<ContactInfo> contacts) {
		this.contacts = contacts;
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * One listener serves every row, because it finds the row's key through the view tags rather
	 * than through a stored position.
	 */
	private View.OnClickListener clickListener = new ContactForGroupClickListener(this);
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactForGroupViewHolder holder = null;
		// Inflation, view lookup and the fixed letter styling happen only for a new row. Recycled
		// rows reuse the holder from the tag.
		if (convertView == null) {
			holder = new ContactForGroupViewHolder(this);
			
			
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.select_contact_forgroup_listitem, null);
			holder.layoutView = (LinearLayout) convertView
					.findViewById(R.id.contactlist_letter_layout);
			holder.letterView = (TextView) convertView
					.findViewById(R.id.contactlist_letter_textview);
			
			holder.headPic = (ImageView) convertView
					.findViewById(R.id.contactlist_headpic);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.contactlist_showname);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.contactlist_number);
			holder.showVView = (TextView) convertView
					.findViewById(R.id.contactlist_showv);
			holder.searchPhoneView = (TextView) convertView
					.findViewById(R.id.contactlist_search_phone);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			holder.bottomLine = (LinearLayout) convertView
					.findViewById(R.id.contact_item_bottom_line);
			holder.checkBox.setButtonDrawable(R.drawable.select_contact_check_bg);
		
			//设置默认的颜色
			holder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
			holder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
			// Padding is converted from dp (10 left, 4 top, 0 right, 4 bottom) so it scales with
			// screen density.
			holder.letterView.setPadding(AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 10),
					AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 4), AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 0),
					AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 4));
			
			
			holder.allBox = (LinearLayout) convertView
					.findViewById(R.id.contactlist_all_box);
			convertView.setTag(holder);

		} else {
			holder = (ContactForGroupViewHolder) convertView.getTag();

		}

		// Checked state is set on every bind because a recycled row may still show the previous
		// contact's mark.
		if(selectedKeys.contains(contacts.get(position).getContactKey())) {
			holder.checkBox.setChecked(true);
		}
		else {
			holder.checkBox.setChecked(false);
		}
		// These tags are the chain the click listener follows: click area to CheckBox, then
		// CheckBox to contact key.
		holder.checkBox.setTag(contacts.get(position).getContactKey());
		holder.allBox.setOnClickListener(clickListener);
		holder.allBox.setTag(holder.checkBox);
		
		// A header shows above the first row and wherever the letter changes. For letters A, A, B,
		// positions 0 and 2 show it and position 1 hides it.
		if (position - 1 >= 0) {
			if (contacts.get(position).contactPinyinFistLetter
					.equals(contacts.get(position - 1).contactPinyinFistLetter)) {
				holder.layoutView.setVisibility(View.GONE);
			} else {
				holder.layoutView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.layoutView.setVisibility(View.VISIBLE);
		}
		holder.letterView.setText(contacts.get(position).contactPinyinFistLetter);
		
		
		holder.headPic.setBackgroundDrawable(AppUtils.getDefaultHeadIcon());
		// A highlighted name or phone, when set, replaces the plain text. The phone line otherwise
		// goes INVISIBLE, so the row keeps its space.
		if (contacts.get(position).hightLightname != null) {
			holder.nameView
					.setText(contacts.get(position).hightLightname);
		} else {
			holder.nameView.setText(contacts.get(position).contactShowName);
		}
		
		if (contacts.get(position).hightLightphone != null) {
			holder.searchPhoneView
					.setText(contacts.get(position).hightLightphone);  
			holder.searchPhoneView.setVisibility(View.VISIBLE);
		} else {
			holder.searchPhoneView.setText("");
			holder.searchPhoneView.setVisibility(View.INVISIBLE);
		}
		if (contacts.get(position).isV()) {
			holder.showVView.setVisibility(View.INVISIBLE);
		} else {
			holder.showVView.setVisibility(View.INVISIBLE);
		}
		
		// Clearing the bitmap stops a recycled row from showing the previous contact's avatar, and
		// the default head set as background shows through.
		holder.headPic.setImageBitmap(null);
		
		String smallavatarUrl = ContactCacheUtils.getSmallAvatarUrl(contacts.get(position));
		if(!StringUtils.isEmpty(smallavatarUrl)) {
			// Loading happens only for a non-empty URL. It uses rounded corners of radius 8,
			// memory and disk caching and exact scaling, and resetViewBeforeLoading blanks the
			// view until the image arrives.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(smallavatarUrl, holder.headPic, 
						new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build());//设置为圆角
		} else {
			holder.headPic.setImageBitmap(null);
		}
		

		// The divider shows only when the next row has the same letter, so each letter group ends
		// without one. For A, A, B, only position 0 shows it.
		if ((position + 1) < contacts.size()) {
			if (contacts.get(position + 1).contactPinyinFistLetter
					.equals(contacts.get(position).contactPinyinFistLetter)) {
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.GONE);
			}
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	

}
