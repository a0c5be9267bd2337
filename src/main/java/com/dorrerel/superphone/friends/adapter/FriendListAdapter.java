/*
 * Renders the friend list. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag. Each bind sets every view state again, so a reused row never keeps another friend's
 * letter header, signature, number or divider. A letter header appears at the start of each run of
 * equal firstLetter values, and a divider appears between rows of the same run. The button on each
 * row gets a FriendClickListener that reports that friend through the callback passed to the
 * constructor.
 */
package com.dorrerel.superphone.friends.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表的适配器
 */
public class FriendListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Package-visible so FriendClickListener can read the friend at a clicked position. It is
	 * replaced wholesale by the constructor and by setFriends.
	 */
	List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
	/**
	 * Receives the result of a button click, with code 3, from FriendClickListener.
	 */
	ResultCallback listener;

	public FriendListAdapter(Context context, List<DorrerelFriend> friends,
			ResultCallback listener) {
		this.context = context;
		this.friends = friends;
		this.listener = listener;
	}

	/**
	 * Swaps the backing list reference. getCount and getView read the new list from their next
	 * call on.
	 */
	public void setFriends(List<DorrerelFriend> friends) {
		this.friends = friends;
	}

	public int getCount() {
		return friends.size();
	}

	public Object getItem(int position) {
		return friends.get(position);
	}

	public long getItemId(int position) {
		// The id is the row index, so it changes when the list is reordered or replaced.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is given for reuse. Its child views are looked up once
		// and cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friend_listitem, null);
			holder.letterView = (TextView) convertView
					.findViewById(R.id.friendlist_letter_textview);
			holder.headPicView = (ImageView) convertView
					.findViewById(R.id.friendlist_headpic);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.friendlist_showname);
			holder.signView = (TextView) convertView
					.findViewById(R.id.friendlist_sign);
			holder.verifiedView = (ImageView) convertView
					.findViewById(R.id.friendlist_showv);
			holder.searchPhoneView = (TextView) convertView
					.findViewById(R.id.friendlist_search_phone);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.friendlist_content_layout);
			holder.bottomLine = (LinearLayout) convertView
					.findViewById(R.id.contact_item_bottom_line);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.friendlist_hight_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 打头字母
		if (position - 1 >= 0) {
			// The header shows when the letter differs from the previous row's. For example, with
			// letters A, A, B, rows 0 and 2 show a header and row 1 hides it. Row 0 always shows
			// one.
			if (friends
					.get(position)
					.firstLetter
					.equals(friends.get(position - 1).firstLetter)) {
				holder.letterView.setVisibility(View.GONE);
			} else {
				holder.letterView.setVisibility(View.VISIBLE);
			}
		} else {
			holder.letterView.setVisibility(View.VISIBLE);
		}
		holder.letterView.setText(friends.get(position).firstLetter);
		// 头像
		holder.headPicView.setBackgroundDrawable(AppUtils
				.getDefaultHeadIcon());

		// Header styling and the row background are set on every bind, not only at inflation, so
		// each row gets the same look.
		holder.letterView.setBackgroundResource(R.drawable.contact_column_bg);
		holder.letterView.setTextColor(Color.parseColor("#8c8c8c"));
		holder.letterView.setPadding(AppUtils.dpToPx(context, 12.0F), 0, 0, 0);

		holder.contentLayout.setBackgroundResource(R.drawable.common_click_bg3);

		// 名字
		if (friends.get(position).hightShowName != null) {
			// A hightShowName, when present, takes the place of the plain display name.
			holder.nameView.setText(friends.get(position).hightShowName);
		} else
			holder.nameView.setText(friends.get(position).getShowName(true));
		// 头像的加载
		holder.headPicView.setTag(position);
		// A missing or empty small head picture URL is passed to the image loader as an empty
		// string.
		String url = "";
		if (StringUtils.isEmpty(friends.get(position).smallHeadPicUrl))
			url = "";
		else
			url = friends.get(position).smallHeadPicUrl;

		// The image loader clears the view before loading and shows the picture with rounded
		// corners of radius 8. It caches the picture in memory and on disk.
		ImageLoader.getInstance().displayImage(
				url,
				holder.headPicView,
				new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.displayer(
								new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
										8)).cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
						.build());
		// 小名片签名
		if (friends.get(position).signature != null
				&& !friends.get(position).signature.equals("")) {
			holder.signView.setText(friends.get(position).signature);
			holder.signView.setVisibility(View.VISIBLE);
		} else {
			holder.signView.setText("");
			holder.signView.setVisibility(View.GONE);
		}

		/** 给着色號碼赋值 **/
		if (friends.get(position).hightPhoneNumber != null) {
			// This block decides the final state of the signature view and overrides the block
			// above. When hightPhoneNumber is set, the number shows and the signature is hidden.
			// Otherwise the number is hidden and the signature shows only if it is not empty.
			holder.numberView.setText(friends.get(position).hightPhoneNumber);
			holder.numberView.setVisibility(View.VISIBLE);
			holder.signView.setVisibility(View.GONE);
			holder.signView.setText("");
		} else {
			holder.numberView.setText("");
			holder.numberView.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(friends.get(position).signature)) {
				holder.signView.setVisibility(View.VISIBLE);
				holder.signView.setText(friends.get(position).signature);
			} else {
				holder.signView.setVisibility(View.GONE);
				holder.signView.setText("");
			}
		}
		/** 字母分组下面的分隔线 **/
		holder.bottomLine.setBackgroundColor(context.getResources()
				.getColor(R.color.common_rectangle_bar_stroke_color));

		// The divider shows when the next row has the same letter. For letters A, A, B, only row 0
		// shows it, and the last row never does.
		if (position + 1 < friends.size()) {
			if (friends.get(position + 1).firstLetter
					.equals(friends.get(position).firstLetter)) {
				/** 显示线 **/
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				/** 隐藏线 **/
				holder.bottomLine.setVisibility(View.GONE);
			}
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}

		// 加V标志
		holder.verifiedView.setOnClickListener(new FriendClickListener(this,position));
		// The click listener set just above is created on each bind, so a reused row reports its
		// current position rather than an older one.
		holder.verifiedView.setImageResource(R.drawable.dorrerel_v_button);
		return convertView;
	}
}
