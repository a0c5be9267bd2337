/*
 * Renders friends as rows with a first-letter header, avatar, name, number and checkbox, and keeps
 * a multi-selection keyed by each friend's userId as a string. Selection lives only in
 * selectedKeys, so a recycled row always shows the state of the friend bound to it.
 * FriendCheckClickListener changes that list and the checkbox together, and
 * FriendAvatarClickListener reports avatar taps; both go through the shared callback. Headers and
 * divider lines compare neighbouring rows, so equal first letters must be adjacent in the list for
 * a group to render as one block.
 */
package com.dorrerel.superphone.friends.adapter;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的好友列表适配器。选中项以好友 userId 的字符串为键；点击头像回调 1 并带上 "userId"，
 * 选中状态变化回调 2。
 */
public class FriendAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Held by reference, never copied: the constructor and setData store the caller's list.
	 */
	List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();

	/**
	 * Package-visible so FriendCheckClickListener adds and removes keys directly. setSelectedKeys
	 * may replace it with the caller's own list.
	 */
	List<String> selectedKeys = new ArrayList<String>();

	ResultCallback callback;

	/**
	 * One listener serves every row, because it finds the row's key through the view tags rather
	 * than a position.
	 */
	private View.OnClickListener checkClickListener = new FriendCheckClickListener(this);

	public FriendAdapter(Context context, List<DorrerelFriend> friends, ResultCallback callback) {
		this.context = context;
		this.friends = friends;
		this.callback = callback;
	}

	/**
	 * 持有传入的列表本身；null 被忽略
	 */
	public void setSelectedKeys(List<String> keys) {
		if (keys != null) {
			selectedKeys = keys;
			// Code 2 is sent on every non-null replacement, whether or not the selection changed.
			callback.onResult(2, null);
		}
	}

	public List<String> getSelectedKeys() {
		return selectedKeys;
	}

	public void setData(List<DorrerelFriend> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectFriendViewHolder holder;
		if (convertView == null) {
			holder = new SelectFriendViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.select_contact_listitem, null);
			holder.letterView = (TextView) convertView.findViewById(R.id.contactlist_letter_textview);
			holder.headPic = (ImageView) convertView.findViewById(R.id.contactlist_headpic);
			holder.nameView = (TextView) convertView.findViewById(R.id.contactlist_showname);
			holder.numberView = (TextView) convertView.findViewById(R.id.contactlist_number);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.allBox = (LinearLayout) convertView.findViewById(R.id.contactlist_all_box);
			holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.contact_item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (SelectFriendViewHolder) convertView.getTag();
		}
		DorrerelFriend friend = friends.get(position);

		// Styling is reapplied on every bind, not only on inflation, so a reused row shows the
		// same look as a new one.
		holder.checkBox.setButtonDrawable(R.drawable.select_contact_check_bg);
		holder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
		holder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
		holder.letterView.setPadding(AppUtils.dpToPx(context, 12), 0, 0, 0);
		holder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));

		// 打头字母：与上一行不同时显示
		if (position - 1 >= 0 && friend.firstLetter.equals(friends.get(position - 1).firstLetter)) {
			// Example: letters A, A, B show headers on rows 0 and 2 only. Row 0 always shows one
			// because it has no previous row.
			holder.letterView.setVisibility(View.GONE);
		} else {
			holder.letterView.setVisibility(View.VISIBLE);
		}
		holder.letterView.setText(friend.firstLetter);

		if (friend.hightShowName != null) {
			holder.nameView.setText(friend.hightShowName);
		} else {
			holder.nameView.setText(friend.getShowName(true));
		}
		holder.numberView.setText(friend.username);

		// 选中状态只由 selectedKeys 决定
		String key = friend.userId + "";
		// The box is set from selectedKeys on every bind, so a recycled row never keeps the
		// previous friend's check state.
		holder.checkBox.setChecked(selectedKeys.contains(key));
		holder.checkBox.setTag(key);
		holder.allBox.setTag(holder.checkBox);
		holder.allBox.setOnClickListener(checkClickListener);

		// The default head icon is the background, so it shows behind the loaded image and
		// whenever the URL is empty.
		holder.headPic.setBackgroundDrawable(AppUtils.getDefaultHeadIcon());
		// A new listener on each bind captures this row's userId, unlike the shared check
		// listener.
		holder.headPic.setOnClickListener(new FriendAvatarClickListener(this, friend.userId));
		String url = StringUtils.isEmpty(friend.smallHeadPicUrl) ? "" : friend.smallHeadPicUrl;
		ImageLoader.getInstance().displayImage(url, holder.headPic,
				new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
						.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
						.cacheInMemory(true).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY).build());

		// 同一字母组内的行之间显示分隔线
		if (position + 1 < friends.size()
				&& friends.get(position + 1).firstLetter.equals(friend.firstLetter)) {
			// Letters A, A, B give a line under row 0 only; the last row of each group never has
			// one.
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		return convertView;
	}
}
