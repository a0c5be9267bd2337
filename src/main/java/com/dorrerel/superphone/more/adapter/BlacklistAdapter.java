/*
 * Renders a list of BlacklistItem rows, each with a head picture, a display name and an optional
 * signature line. For each row, getView looks up the entry's userId through FriendListHelper. When
 * a friend record is found, the picture, signature and name come from that record; otherwise they
 * come from the item's own imageurl, sign, name and mobile fields. Rows are recycled through a
 * BlacklistViewHolder kept as the view's tag, so each branch sets or clears every field it shows.
 * setItems does not notify, so the caller must call notifyDataSetChanged afterwards.
 */
package com.dorrerel.superphone.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter{

	private Context context;
	
	/**
	 * The constructor always replaces this empty list with its argument, so the list passed in
	 * must not be null or getCount throws.
	 */
	private List<BlacklistItem> items = new ArrayList<BlacklistItem>();

	public BlacklistAdapter(Context context, List<BlacklistItem> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Returns the adapter's own list, so changes made to it show up after the next
	 * notifyDataSetChanged.
	 */
	public List<BlacklistItem> getItems(){
		return this.items;
	}
	
	public void setItems(List<BlacklistItem> items){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		BlacklistViewHolder holder;
		// A holder is created only when a new row view is inflated; recycled views reuse the one
		// stored in their tag.
		if(convertView == null){
			holder = new BlacklistViewHolder(BlacklistAdapter.this);
			convertView = LayoutInflater.from(context).inflate(R.layout.block_person_listitem, null);
			holder.headPic = (ImageView) convertView.findViewById(R.id.personlist_headpic);
			holder.nameView = (TextView) convertView.findViewById(R.id.personlist_showname);
			holder.signView = (TextView) convertView.findViewById(R.id.personlist_sign);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.personlist_content_layout);
			holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.person_item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (BlacklistViewHolder) convertView.getTag();
		}
		
		// The item's string userId is converted to a long for the lookup, and a null result means
		// the entry is shown as a non-friend.
		DorrerelFriend dorrerelFriend = FriendListHelper.findFriendById(StringUtils.toLong(items.get(position).userId));
		
		boolean   isFriend = dorrerelFriend != null;
		
		if(isFriend){
			//朋友
			holder.headPic.setImageBitmap(null);
			// The picture was cleared just above, so a recycled view does not keep the previous
			// row's image while this load is pending or when the friend has no URL.
			String headPicUrl = FriendListHelper.getSmallHeadPicUrl(dorrerelFriend.userId);
			if(!StringUtils.isEmpty(headPicUrl)){
			    // These options are built on every bind: rounded corners of radius 8, a view reset
			    // before loading, and caching in memory and on disk.
			    DisplayImageOptions roundOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
                        .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
				ImageLoader.getInstance().displayImage(headPicUrl, holder.headPic, roundOptions);
			}			if(dorrerelFriend.signature!= null && !dorrerelFriend.signature.equals("")){
				holder.signView.setText(dorrerelFriend.signature);
				holder.signView.setVisibility(View.VISIBLE);
			}else{
				holder.signView.setText("");
				holder.signView.setVisibility(View.GONE);
			}
			
			holder.nameView.setText(dorrerelFriend.getShowName(true));

		}else{
			//非朋友
			String headPicUrl = items.get(position).imageurl;
			if(!StringUtils.isEmpty(headPicUrl)){
                // Non-friends get plain, unrounded options; with no URL the picture is cleared so
                // a recycled row shows nothing.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
                ImageLoader.getInstance().displayImage(headPicUrl, holder.headPic, options);
			}else{
				holder.headPic.setImageBitmap(null);
			}
			
			if(items.get(position).sign != null && !items.get(position).sign.equals("")){
				holder.signView.setText(items.get(position).sign);
				holder.signView.setVisibility(View.VISIBLE);
			}else{
				holder.signView.setText("");
				holder.signView.setVisibility(View.GONE);
			}
			
			// An entry whose name is empty shows its mobile field in the name slot instead.
			if(!StringUtils.isEmpty(items.get(position).name)){
				holder.nameView.setText(items.get(position).name);
			}else{
				holder.nameView.setText(items.get(position).mobile);
			}
		}
		
		// The divider colour is set again on every bind, whether the row view is new or recycled.
		holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
		return convertView;
	}

}
