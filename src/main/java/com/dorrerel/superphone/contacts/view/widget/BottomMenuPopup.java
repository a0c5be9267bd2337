/*
 * Builds a full-width bottom popup from an inflated layout that holds three clickable menu boxes,
 * which all share one click listener, plus a key listener on the content view. However the popup
 * closes, the result callback hears of it through the dismiss listener. Each call to
 * showAtLocation puts the boxes and icons back to their normal backgrounds before the window
 * appears.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;

/**
 * 底部Menu形式的Popup window
 */
public class BottomMenuPopup extends PopupWindow {

	private ImageView backupIcon,addContactIcon,messagingIcon;

	private RelativeLayout  menu3Box, menu2Box,menu1Box;
	

	ResultCallback actionListener = null;
	 

	/**
	 * The listener is passed on to the dismiss listener, while the click and key listeners are
	 * given only this popup.
	 */
	public BottomMenuPopup(Context context,
			ResultCallback listener) {
		super(context);
		this.actionListener = listener;
		
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(
				R.layout.widget_contact_bottom_popwindow, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		menu1Box = (RelativeLayout) view
				.findViewById(R.id.menu1box);
		menu2Box = (RelativeLayout) view
				.findViewById(R.id.menu2box);
		menu3Box = (RelativeLayout) view
				.findViewById(R.id.menu3box);
		
		messagingIcon = (ImageView) view
				.findViewById(R.id.bottomGroupMessaging);
		addContactIcon = (ImageView) view
				.findViewById(R.id.bottomAddContact);
		backupIcon = (ImageView) view
				.findViewById(R.id.bottomBackupContacts);
		
		setOutsideTouchable(true);

		setBackgroundDrawable(new BitmapDrawable());

		setTouchable(true);
		
		// Focus lets the popup's content view receive key events, and the menu key listener set
		// below depends on that.
		setFocusable(true);
		
		this.actionListener = listener;

		setOnDismissListener(new BottomMenuDismissListener(this,listener));

		// clickListener is set by a field initializer, and Java runs those before the constructor
		// body, so it already holds a value here even though it is declared further down.
		menu1Box.setOnClickListener(this.clickListener);
		menu2Box.setOnClickListener(this.clickListener);
		menu3Box.setOnClickListener(this.clickListener);
		
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new MenuKeyListener(this));
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		this.menu1Box.setBackgroundResource(R.drawable.common_click_bg_normal);
		this.menu2Box.setBackgroundResource(R.drawable.common_click_bg_normal);
		this.menu3Box.setBackgroundResource(R.drawable.common_click_bg_normal);
		this.messagingIcon.setBackgroundResource(R.drawable.bottom_group_messaging_icon);
		this.addContactIcon.setBackgroundResource(R.drawable.bottom_contact_group_icon);
		this.backupIcon.setBackgroundResource(R.drawable.bottom_backup_icon);
		
		// update() applies any changed window settings before the window is shown.
		this.update();
		super.showAtLocation(parent, gravity, x, y);
	}

	private View.OnClickListener clickListener = new MenuBoxClickListener(this);

	
}
