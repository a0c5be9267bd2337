/*
 * Shows contacts as a checkable list for picking phone numbers, where each row carries one number
 * in sendGroupCurNumber. Selections live in selectedKeys as the contact key joined to that row's
 * number by a fixed separator string. getView puts this key on the CheckBox and the CheckBox on
 * the row's click area, so a single ContactCheckClickListener can toggle any row and send code 1
 * to callback. Rows group under pinyin letter headers by comparing neighbouring rows. How a row
 * looks depends on sendGroupCurNumber and on the size of the contact's phoneList.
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
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	private Context context;
	private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

	/**
	 * Each key combines the contact key with a number, so two numbers of one contact are selected
	 * separately.
	 */
	List<String> selectedKeys = new ArrayList<String>();
	
	ResultCallback callback;

	public ContactListAdapter(Context context,
			List<ContactInfo> contacts,ResultCallback callback) {
		this.context = context;
		this.contacts = contacts;
		
		this.callback = callback;
	}

	/**
	 * A null list is ignored, which leaves the current selection untouched and sends no callback.
	 * Otherwise the list is taken by reference and code 1 is sent, and rows redraw their marks on
	 * their next bind.
	 */
	public void setSelectedKeys (List<String> keys) {
		if(keys != null) {
			selectedKeys = keys;
			
			callback.onResult(1, null);
		}
	}
	
	public List<String> getSelectedKeys() {
		return selectedKeys;
	}
	
	public List<ContactInfo> getContacts() {
		return contacts;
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
	 * Shared by all rows, since the row's key comes from the view tags and not from a position.
	 */
	private View.OnClickListener clickListener = new ContactCheckClickListener(this);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ContactViewHolder2 holder = null;
		// Only view lookup happens on inflation. The drawable and letter styling below run again
		// on every bind.
		if (convertView == null) {
			holder = new ContactViewHolder2(this);
			
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.select_contact_listitem, null);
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
			holder.allBox = (LinearLayout) convertView
					.findViewById(R.id.contactlist_all_box);
			convertView.setTag(holder);

		} else {
			holder = (ContactViewHolder2) convertView.getTag();

		}
		
		holder.checkBox.setButtonDrawable(R.drawable.select_contact_check_bg);
		
			//设置默认的颜色
			holder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
			holder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
			holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
			// Padding is converted from dp (10 left, 4 top, 0 right, 4 bottom) so it scales with
			// screen density.
			holder.letterView.setPadding(AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 10),
					AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 4), AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 0),
					AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 4));
		
		
		// The key built here must match the one tagged on the next step and the one the listener
		// stores, or the row loses its checked state. For key k and number n it is k, then the
		// separator, then n.
		if(selectedKeys.contains(contacts.get(position).getContactKey()+"[分隔]"+contacts.get(position).sendGroupCurNumber)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		holder.checkBox.setTag(contacts.get(position).getContactKey()+"[分隔]"+contacts.get(position).sendGroupCurNumber);
		holder.allBox.setOnClickListener(clickListener);
		holder.allBox.setTag(holder.checkBox);
		
		// Only the letter text is hidden here. For letters A, A, B, it shows at positions 0 and 2
		// and is hidden at 1.
		if (position - 1 >= 0) {
			if (contacts.get(position).contactPinyinFistLetter
					.equals(contacts.get(position - 1).contactPinyinFistLetter)) {
				holder.letterView.setVisibility(View.GONE);
			} else {
				holder.letterView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.letterView.setVisibility(View.VISIBLE);
		}
		holder.letterView.setText(contacts.get(position).contactPinyinFistLetter);
		
		// contactType 1 gets the app's default head, and any other type gets the SIM default
		// picture.
		if (contacts.get(position).contactType == 1){
			holder.headPic.setBackgroundDrawable(AppUtils.getDefaultHeadIcon());
		} else {
			holder.headPic.setBackgroundResource(R.drawable.contacts_header_sim_default);
		}
		if (contacts.get(position).hightLightname != null) {
			holder.nameView
					.setText(contacts.get(position).hightLightname);
		} else {
			holder.nameView.setText(contacts.get(position).contactShowName);
		}
		// Each row shows its own number, which is what lets one contact span several rows.
		holder.numberView.setText(contacts.get(position).sendGroupCurNumber);
		if (contacts.get(position).hightLightphone != null) {
			holder.searchPhoneView
					.setText(contacts.get(position).hightLightphone);  
			holder.searchPhoneView.setVisibility(View.GONE);
		} else {
			holder.searchPhoneView.setText("");
			holder.searchPhoneView.setVisibility(View.GONE);
		}
		if (contacts.get(position).isV()) {
			holder.showVView.setVisibility(View.INVISIBLE);
		} else {
			holder.showVView.setVisibility(View.INVISIBLE);
		}
		
		
		String smallavatarUrl = ContactCacheUtils.getSmallAvatarUrl(contacts.get(position));
		// The loader is called without an emptiness check. resetViewBeforeLoading blanks the
		// recycled view first, and images get rounded corners of radius 8 with memory and disk
		// caching.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(smallavatarUrl, holder.headPic, 
						new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build());//设置为圆角
	

		// The divider shows only when the next row shares the letter. For A, A, B, only position 0
		// shows it, and the last row never does.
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
		// There are three row shapes. An empty number gives a name-only row with no checkbox, and
		// a contact with exactly one phone shows everything. Otherwise only the number and
		// checkbox show, with the avatar INVISIBLE so it still takes space and the name GONE.
		if (contacts.get(position).sendGroupCurNumber
				.equals("")) {
			holder.headPic.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.numberView.setVisibility(View.GONE);
			// This must come after setOnClickListener, because Android's setOnClickListener makes
			// the view clickable again. In this order, the name-only row ignores taps.
			holder.allBox.setClickable(false);
		} else if (((ContactInfo) contacts.get(position)).phoneList
				.size() == 1) {
			holder.headPic.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.numberView.setVisibility(View.VISIBLE);
			holder.allBox.setClickable(true);
		} else {
			holder.headPic.setVisibility(View.INVISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.GONE);
			holder.numberView.setVisibility(View.VISIBLE);
			holder.allBox.setClickable(true);
		}
		return convertView;
	}
	

}
