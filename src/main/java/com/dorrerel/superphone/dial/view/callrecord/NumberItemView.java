/*
 * A row showing one phone number with a badge icon, area text and a send-message button.
 * createView must be called before bindFriend or bindContact, because both write to views that
 * createView finds. bindContact also starts a NumberQueryTask, whose result comes back through
 * onData and replaces the area text. The package-private fields are shared state read by the
 * click, long-click and menu listeners, which pass row data to callback as maps with result codes.
 */
package com.dorrerel.superphone.dial.view.callrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.task.NumberQueryTask;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;

import java.util.Map;

public class NumberItemView extends BaseView implements MapCallback {
	
	/**
	 * Read by the listeners for the send-message result and for copying to the clipboard.
	 */
	TextView numberView;
	private ImageView vFlagView, sendMessageIcon;
	private LinearLayout sendMessageLayout, leftLayout;
	private ImageView bottomLine;
	private TextView centerLine;
	private TextView areaView;
	/**
	 * Receives result codes 0, 1, 2 and 6 from the listeners in this package.
	 */
	ResultCallback callback;
	ContactItemInfo contactInfo;
	DorrerelFriend friend;
	/**
	 * Stays empty until bindContact sets it; only the contact paths read it.
	 */
	String nickname = "";
	
	public NumberItemView(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
	}

	public View createView() {
		// The layout is inflated only once, and later calls return the same view with its
		// listeners already attached.
		if(contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_recorddetail_phoneitem, null);
			leftLayout = (LinearLayout) contentView.findViewById(R.id.control_look_numberlist_left_layout);
			leftLayout.setOnClickListener(clickListener);
			leftLayout.setOnLongClickListener(longClickListener);
			sendMessageIcon = (ImageView) contentView.findViewById(R.id.control_look_numberlist_send_message);
			numberView = (TextView) contentView.findViewById(R.id.control_look_numberlist_number);
			vFlagView = (ImageView) contentView.findViewById(R.id.control_look_numberlist_v_flag);
			areaView = (TextView) contentView.findViewById(R.id.control_look_numberlist_area);
			sendMessageLayout = (LinearLayout) contentView.findViewById(R.id.control_look_numberlist_send_message_layout);
			sendMessageLayout.setOnClickListener(clickListener);
			bottomLine = (ImageView) contentView.findViewById(R.id.control_look_numberlist_bottom_line);
			centerLine = (TextView) contentView.findViewById(R.id.control_look_numberlist_center_line);

			leftLayout.setBackgroundResource(R.drawable.common_click_bg);
			sendMessageLayout.setBackgroundResource(R.drawable.common_click_bg);

			centerLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
			bottomLine.setBackgroundColor(context.getResources().getColor(R.color.common_rectangle_bar_stroke_color));
		}
		
		return contentView;
	}
	
	/**
	 * Leaves contactInfo and the area text as they were and starts no area query. The badge turns
	 * gray when FriendListHelper reports the friend offline.
	 */
	public void bindFriend(DorrerelFriend dorrerelFriend) {
		this.friend = dorrerelFriend;
		numberView.setText(dorrerelFriend.username);
		vFlagView.setVisibility(View.VISIBLE);
		if (FriendListHelper.isFriendOnline(dorrerelFriend.userId)) {
			vFlagView.setImageResource(R.drawable.details_v_icon);
		} else {
			vFlagView.setImageResource(R.drawable.details_v_icon_gray);
		}
		sendMessageIcon.setBackgroundResource(R.drawable.details_message_icon);
	}
	
	public void resetNumberColor() {
		// Opaque black in ARGB form.
		numberView.setTextColor(0xff000000);
	}
	
	/*
	 * 设置联系人
	 */
	public void bindContact(ContactItemInfo contactItemInfo, String nickName) {
		numberView.setText(contactItemInfo.content);
		this.contactInfo = contactItemInfo;
		this.nickname = nickName;
		
		// A dorrerelFriendId above zero shows the V badge, gray when the friend is offline; zero or
		// less shows the telephone icon.
		if(contactItemInfo.dorrerelFriendId > 0) {
			vFlagView.setVisibility(View.VISIBLE);
			vFlagView.setImageResource(R.drawable.details_v_icon);
			if(FriendListHelper.isFriendOnline(contactItemInfo.dorrerelFriendId)) {
				vFlagView.setImageResource(R.drawable.details_v_icon);
			} else {
				vFlagView.setImageResource(R.drawable.details_v_icon_gray);
			}
		} else {
			vFlagView.setVisibility(View.VISIBLE);
			vFlagView.setImageResource(R.drawable.details_telephone_icon);
		}
		sendMessageIcon.setBackgroundResource(R.drawable.details_message_icon);
		areaView.setText(contactItemInfo.area);
		// Each bind starts a new query for the number, and its result arrives in onData.
		NumberQueryTask numberQueryTask = new NumberQueryTask(this);
		numberQueryTask.execute(new String[]{contactItemInfo.content});
	}

	/**
	 * Field initializers run before the constructor body, so both listeners exist by the time
	 * createView attaches them.
	 */
	private View.OnLongClickListener longClickListener = new ItemLongClickListener(this);
	private View.OnClickListener clickListener = new ItemClickListener(this);

	@Override
	public void onData(int dataSource, Map<String, Object> map) {
		// A null map or an empty "result" keeps the area already set from contactItemInfo.area.
		if(map != null) {
			String number = (String) map.get("result");
			if(!StringUtils.isEmpty(number)) {
				areaView.setText(number);
			}
		}
	}
	
}
