/*
 * Builds a drop-down menu for a stranger's detail screen holding only an add-to-blacklist row and
 * a remove-from-blacklist row. The constructor inflates the layout, hooks both rows to a shared
 * click listener and attaches a dismiss listener, both reporting through callback. Callers choose
 * the visible row with one of the two show methods, then call showMenu to style the rows and open
 * the window under an anchor view.
 */
package com.dorrerel.superphone.friends.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;

public class StrangerDetailPopup extends PopupWindow{
	private LinearLayout addToBlacklistMenuBox;
	private LinearLayout delFromBlacklistMenuBox;
	private ImageView delFromBlacklistIcon;
	private ImageView addToBlacklistIcon;

	/**
	 * Built before the constructor body runs, but it reads callback only on a click, after the
	 * constructor has set it.
	 */
	private View.OnClickListener clickListener = new StrangerPopupClickListener(this);
	/**
	 * Package-private so StrangerPopupClickListener can read it on each click.
	 */
	ResultCallback callback;
	
	public StrangerDetailPopup(Context context, ResultCallback callback) {
		super(context);
		this.callback = callback;
		
		// 加载布局文件
		View  view = LayoutInflater.from(context).inflate(R.layout.widget_popwindow_strangerdetail_right, null);
		
		// 设置弹出窗口的可视区域
		this.setContentView(view);
		// 146 dp converted to pixels for the screen density; the height wraps the content, so the
		// hidden row takes no space.
		this.setWidth(AppUtils.dpToPx(context, 146.0F));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		addToBlacklistMenuBox = (LinearLayout) view.findViewById(R.id.addToBlacklistMenuOutterBox);
		delFromBlacklistMenuBox = (LinearLayout) view.findViewById(R.id.delFromBlacklistMenuOutterBox);
		delFromBlacklistIcon = (ImageView) view.findViewById(R.id.delFromBlacklist_icon);
		addToBlacklistIcon = (ImageView) view.findViewById(R.id.addToBlacklist_icon);
		
		this.callback = callback;
		
		// Fires on every dismissal, including the one after a row tap, so a choice arrives as code
		// 4 followed by code 5.
		this.setOnDismissListener(new StrangerPopupDismissListener(this, callback));

		delFromBlacklistMenuBox.setOnClickListener(clickListener);
		addToBlacklistMenuBox.setOnClickListener(clickListener);
	}

	public void showAddToBlacklistMenu(){
		// Each show method leaves exactly one of the two rows visible.
		addToBlacklistMenuBox.setVisibility(View.VISIBLE);
		delFromBlacklistMenuBox.setVisibility(View.GONE);
	}
	
	public void showDelFromBlacklistMenu(){
		addToBlacklistMenuBox.setVisibility(View.GONE);
		delFromBlacklistMenuBox.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示弹出菜单
	 */
	public void showMenu(View anchor, int xOff, int yOff)
	{
		int context_menu_item_bg = R.drawable.common_click_bg7;
		addToBlacklistMenuBox.setBackgroundResource(context_menu_item_bg);
		delFromBlacklistMenuBox.setBackgroundResource(context_menu_item_bg);
		
		int small_blacklist_icon = R.drawable.small_blacklist_icon;
		delFromBlacklistIcon.setBackgroundResource(small_blacklist_icon);
		addToBlacklistIcon.setBackgroundResource(small_blacklist_icon);
		
		// Outside-touchable and focusable with a non-null background let a touch outside close the
		// window; the empty BitmapDrawable is only that background.
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.update();
		this.showAsDropDown(anchor, xOff, yOff);
	}

}
