/*
 * Binds a list of contacts to the rows of a single-select contact list, reusing row views through
 * a ContactViewHolder3 stored as the row's tag. Each getView call sets every child view it
 * touches, because a recycled row still shows the previous contact's state. Headers and dividers
 * compare a contact's first letter with its neighbours, so they group correctly only when contacts
 * sharing a letter are adjacent. The list and eventReporter are package-visible so
 * ContactInviteClickListener can look up the tapped contact and report it. The avatar view's tag
 * carries the position that AvatarLoadListener2 checks before drawing.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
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
import java.util.List;

public class ContactListAdapter2 extends BaseAdapter {
    
    /**
     * The constructor replaces this with the caller's list, keeping the reference rather than a
     * copy, so the caller's later changes show on the next binding.
     */
    List<ContactInfo> contactList = new ArrayList<ContactInfo>();
    private Context  context;
    ResultCallback eventReporter;
    
    public ContactListAdapter2(Context c, List<ContactInfo> contactList, ResultCallback callback) {
        this.context = c;
        this.contactList = contactList;
        eventReporter = callback;
    }
    
    /**
     * Only swaps the reference; rows pick up the new list when the list view next calls getCount
     * and getView.
     */
    public void setContactList(List<ContactInfo> contactList) {
        this.contactList=contactList;
        
    }
    
    public int getCount() {
        return contactList.size();
    }
    
    public Object getItem(int position) {
        return contactList.get(position);
    }

    /**
     * Positions double as ids, so an id does not stay with a contact when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
       
       ContactViewHolder3 holder = null;
       // A new row inflates the layout and looks up its children once; a recycled row reuses the
       // holder kept in its tag.
       if(convertView == null) {
           holder = new ContactViewHolder3(this);

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_single_contact_listitem, null);
            holder.letterView=(TextView)convertView.findViewById(R.id.contactlist_letter_textview);
            holder.headPicView = (ImageView)convertView.findViewById(R.id.contactlist_headpic);
            holder.nameView = (TextView)convertView.findViewById(R.id.contactlist_showname);
            holder.vBadgeView = (TextView)convertView.findViewById(R.id.contactlist_showv);
            holder.cakeView = (TextView)convertView.findViewById(R.id.contactlist_showcake);
            holder.phoneView = (TextView)convertView.findViewById(R.id.contactlist_search_phone);
            holder.signView = (TextView)convertView.findViewById(R.id.contactlist_sign);
            holder.contentLayout=(LinearLayout)convertView.findViewById(R.id.contactlist_content_layout);
            holder.bottomLine=convertView.findViewById(R.id.contact_item_bottom_line);
            
            convertView.setTag(holder);
            
        }else{
            holder = (ContactViewHolder3) convertView.getTag();
        }
        
        // The letter header is shown only for the first contact of each letter group
        if(position-1>=0) {
            // Example: letters A, A, B at positions 0 to 2 show the header at positions 0 and 2
            // and hide it at position 1.
            if(contactList.get(position).contactPinyinFistLetter.equals(contactList.get(position-1).contactPinyinFistLetter)) {
                holder.letterView.setVisibility(View.GONE);
            }else{
                holder.letterView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.letterView.setVisibility(View.VISIBLE);
        }
       
        // The bottom line is shown only between contacts of the same letter group
        holder.letterView.setText(contactList.get(position).contactPinyinFistLetter);
        // The divider colour is set again on each binding, before its visibility is decided.
        holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
        // With letters A, A, B the divider shows under position 0 only; position 1 ends the A
        // group, and the last row never has one.
        if(position + 1 < contactList.size()) {
	        if(contactList.get(position+1).contactPinyinFistLetter.equals(contactList.get(position).contactPinyinFistLetter)) {
	        	holder.bottomLine.setVisibility(View.VISIBLE);
	        }else{
	        	holder.bottomLine.setVisibility(View.GONE);
	        }
        }else{
        	holder.bottomLine.setVisibility(View.GONE);
        }
        
       // A non-null hightLightname takes precedence over the plain display name.
       if(contactList.get(position).hightLightname != null){
    	   holder.nameView.setText(contactList.get(position).hightLightname);
       }else{
    	   holder.nameView.setText(contactList.get(position).contactShowName);
       }
       // Declared outside the badge branch so the phone and signature step below can reuse the
       // lookup; it stays null for contacts without the V flag.
       DorrerelFriend friend=null;
       // V contacts get a visible badge whose drawable follows their online state; other contacts
       // get INVISIBLE, which hides the badge but keeps its space in the layout.
       if(contactList.get(position).isV()){
    	   holder.vBadgeView.setVisibility(View.VISIBLE);
    	   
    	 // Logs the contact's name and online flag at warning level.
    	 AppLogs.logWarning("devxxx",contactList.get(position).contactShowName + "\u5728\u7ebf\u5426:" + contactList.get(position).ifOnline());
    	 if(contactList.get(position).ifOnline()){
    		   holder.vBadgeView.setBackgroundResource(R.drawable.dorrerel_v_button);
    	   }else{
    		   holder.vBadgeView.setBackgroundResource(R.drawable.v_contact_icon_gray);
    	   }
    	   
    	   // Without a matching friend, the signature and cake are cleared, since a recycled row
    	   // may still show them.
    	   friend = FriendListHelper.getFriendFromContact(contactList.get(position));
    	   if(friend != null){
    		   if(!StringUtils.isEmpty(friend.signature)){
    			   holder.signView.setVisibility(View.VISIBLE);
    			   holder.signView.setText(friend.signature);
    		   }else {
    			   holder.signView.setVisibility(View.GONE);
    			   holder.signView.setText("");
    		   }
    		   String monthDay="";
    		   // Month-day part of the birthday, from the friend or else from the contact
    		   if(!StringUtils.isEmpty(friend.birthday)){
    			   // Drops the first five characters, so "1990-03-14" becomes "03-14", the part
    			   // compared with the date helpers below.
    			   monthDay = friend.birthday.substring(5, friend.birthday.length());
    		   }else if(contactList.get(position).birthday!=null&&!(StringUtils.isEmpty(contactList.get(position).birthday.content))){
    			   monthDay = contactList.get(position).birthday.content.substring(5,contactList.get(position).birthday.content.length());
    		   }
    		   // When islunar is 0 the date is checked against the solar helpers, and when it is 1
    		   // against the lunar ones. Any other value gets no cake. The flag comes from the
    		   // friend even when the date came from the contact.
    		   if(!StringUtils.isEmpty(monthDay)){
    			   // Birthday today: full cake; upcoming birthday: faded cake
    			   if((DateUtil.getCurrentMonthDay().equals(monthDay)&&friend.islunar==0)||
    				   (DateUtil.getCurrentLunarDate().equals(monthDay)&&friend.islunar==1)){
    			   holder.cakeView.setVisibility(View.VISIBLE);
    			   // mutate keeps the alpha change from reaching other views that share the same
    			   // background state; 255 is fully opaque.
    			   holder.cakeView.getBackground().mutate().setAlpha(255);
    			   }else if((DateUtil.getNextSixDays().contains(monthDay)&&friend.islunar==0)||
    					   (DateUtil.getNextSixDaysLunar().contains(monthDay)&&friend.islunar==1)){
    				   holder.cakeView.setVisibility(View.VISIBLE);
    				   // Alpha 100 fades the cake when the date is in the list returned by the
    				   // six-day helper.
    				   holder.cakeView.getBackground().mutate().setAlpha(100);
    			   }else{
    				   holder.cakeView.setVisibility(View.GONE);
    			   }
    		   }else{
    			   holder.cakeView.setVisibility(View.GONE);
    		   }
    	   }else{
    		   holder.signView.setVisibility(View.GONE);
    		   holder.signView.setText("");
    		   holder.cakeView.setVisibility(View.GONE);
    	   } 
       }else{
    	   // Non-V contacts clear everything the V branch may have set on a recycled row.
    	   holder.signView.setVisibility(View.GONE);
    	   holder.signView.setText("");
    	   holder.vBadgeView.setVisibility(View.INVISIBLE);
    	   holder.cakeView.setVisibility(View.GONE);
       }
       
       // A selected number replaces the signature, overriding whatever the V branch set above.
       // Without one, the signature is shown again from the friend found above, if any.
       if(!StringUtils.isEmpty(contactList.get(position).singleSelectNumber)){
    	   holder.phoneView.setText(contactList.get(position).singleSelectNumber);
    	   holder.phoneView.setVisibility(View.VISIBLE);
    	   holder.signView.setVisibility(View.GONE);
    	   holder.signView.setText("");
       }else{
    	   holder.phoneView.setText("");
    	   holder.phoneView.setVisibility(View.GONE);
    	   if( friend != null && !StringUtils.isEmpty(friend.signature)){		   
			   holder.signView.setVisibility(View.VISIBLE);
			   holder.signView.setText(friend.signature);
		   }else{
		          holder.signView.setVisibility(View.GONE);
				  holder.signView.setText("");
		   }
       }
       
      // The tag and the blank image are set before the load, so AvatarLoadListener2 can reject
      // results meant for an earlier position and the old avatar does not linger.
      holder.headPicView.setTag(position);
      holder.headPicView.setImageBitmap(null);
      // An empty address leaves the image blank. Otherwise the loader fetches the avatar with
      // memory and disk caching and exact scaling, and the listener draws it when the load
      // completes.
      String selectPhoto=ContactCacheUtils.getSmallAvatarUrl(contactList.get(position));
      AppLogs.logWarning("kds", "\u8054\u7cfb\u4eba\u5934\u50cf\u5730\u5740\uff1a" + selectPhoto);
      if (StringUtils.isEmpty(selectPhoto)) {
          holder.headPicView.setImageBitmap(null);
      } else {
          AppLogs.logWarning("kds", "\u8bf7\u6c42\u4e86\u5934\u50cf\u5730\u5740\uff1a" + selectPhoto);
          com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(Uri.parse(selectPhoto).toString(),
                  new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build(),
                  new AvatarLoadListener2(this, position, holder.headPicView));
      }
      // Styling is applied again on every binding, including 12 dp of left padding on the header.
      holder.contentLayout.setBackgroundResource(R.drawable.common_click_bg3);
      holder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
      holder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
	  holder.letterView.setPadding(AppUtils.dpToPx(SuperphoneApplication.getAppContext(), 12f),0,0, 0);
	  // A new listener is made on each binding so the badge reports this row's current position,
	  // not one from an earlier use of the recycled view.
	  holder.vBadgeView.setOnClickListener(new ContactInviteClickListener(this, position));
      return convertView;
    }
    
}
