/*
 * Builds a drop-down menu window for a friend's detail screen with a delete row and two blacklist
 * rows. The constructor inflates the layout, sets the width from 160 dp, and wires all three rows
 * to one shared click listener and the window to a dismiss listener; both report through the same
 * ResultCallback. Callers choose the blacklist row with showAddToBlacklistMenu or
 * showDelFromBlacklistMenu, then call showMenu to style the rows and open the window under an
 * anchor view.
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
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;

public class FriendDetailPopup extends PopupWindow{
	private Context context;
	private LinearLayout delContactMenuBox;
	private LinearLayout addToBlacklistMenuBox;
	private LinearLayout delFromBlacklistMenuBox;
	private ImageView smallDeleteIcon;
	private ImageView delFromBlacklistIcon;
	private ImageView addToBlacklistIcon;
	private TextView dividerLine;
	private TextView delContactMenuText;
	private TextView delFromBlacklistMenuText;
	private TextView addToBlacklistMenuText;
	private View popMenuOutBox;

	/**
	 * Created in a field initializer, so it receives this before the constructor body runs; it
	 * reads callback only when a click arrives, after the constructor has set it.
	 */
	private View.OnClickListener clickListener = new FriendPopupClickListener(this);
	/**
	 * Package-private so FriendPopupClickListener can read it on each click.
	 */
	ResultCallback callback;
	
	public FriendDetailPopup(Context context, ResultCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		
		// 加载布局文件
		View  view = LayoutInflater.from(context).inflate(R.layout.widget_popwindow_frienddetail_right, null);
		
		// 设置弹出窗口的可视区域
		this.setContentView(view);
		// 160 dp is converted to pixels for the screen density, so about 320 px at density 2.0;
		// the height wraps the content, so rows set to GONE shrink the window.
		this.setWidth(AppUtils.dpToPx(context, 160.0F));
		this.setHeight(LayoutParams.WRAP_CONTENT);
		
		delContactMenuBox = (LinearLayout) view.findViewById(R.id.delContactMenuOutterBox);
		addToBlacklistMenuBox = (LinearLayout) view.findViewById(R.id.addToBlacklistMenuOutterBox);
		delFromBlacklistMenuBox = (LinearLayout) view.findViewById(R.id.delFromBlacklistMenuOutterBox);
		
		smallDeleteIcon = (ImageView) view.findViewById(R.id.small_delete_icon);
		
		delFromBlacklistIcon = (ImageView) view.findViewById(R.id.delFromBlacklist_icon);
		addToBlacklistIcon = (ImageView) view.findViewById(R.id.addToBlacklist_icon);
		dividerLine = (TextView) view.findViewById(R.id.line1);
		this.callback = callback;
		
		// Fires on every dismissal, including the one the click listener triggers, so a menu
		// choice reaches the callback as code 4 and then code 5.
		this.setOnDismissListener(new FriendPopupDismissListener(this, callback));

		// One listener serves all three rows and tells them apart by view ID.
		delContactMenuBox.setOnClickListener(clickListener);
		addToBlacklistMenuBox.setOnClickListener(clickListener);
		delFromBlacklistMenuBox.setOnClickListener(clickListener);
		
		delContactMenuText = (TextView) view.findViewById(R.id.delContactMenu);
		delFromBlacklistMenuText = (TextView) view.findViewById(R.id.delFromBlacklistMenu);
		addToBlacklistMenuText = (TextView) view.findViewById(R.id.addToBlacklistMenu);
		popMenuOutBox = (View) view.findViewById(R.id.popmenuOutBox);
	}

	public void showAddToBlacklistMenu(){
		// Either show method leaves exactly one blacklist row visible and turns the divider on.
		dividerLine.setVisibility(View.VISIBLE);
		addToBlacklistMenuBox.setVisibility(View.VISIBLE);
		delFromBlacklistMenuBox.setVisibility(View.GONE);
	}
	
	public void showDelFromBlacklistMenu(){
		dividerLine.setVisibility(View.VISIBLE);
		addToBlacklistMenuBox.setVisibility(View.GONE);
		delFromBlacklistMenuBox.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示弹出菜单
	 */
	public void showMenu(View anchor, int xOff, int yOff)
	{
		// Styling is reapplied on every call, just before showing, so each opening repaints rows,
		// icons, divider and text colors from the same resources.
		int context_menu_item_bg = R.drawable.selector_drop_down_option_item;
		delContactMenuBox.setBackgroundResource(context_menu_item_bg);
		addToBlacklistMenuBox.setBackgroundResource(context_menu_item_bg);
		delFromBlacklistMenuBox.setBackgroundResource(context_menu_item_bg);
		
		int small_delete_icon = R.drawable.small_delete_icon;
		smallDeleteIcon.setBackgroundResource(small_delete_icon);
		
		int small_blacklist_icon = R.drawable.small_blacklist_icon;
		delFromBlacklistIcon.setBackgroundResource(small_blacklist_icon);
		addToBlacklistIcon.setBackgroundResource(small_blacklist_icon);
		
		int drop_down_line = R.drawable.drop_down_line;
		dividerLine.setBackgroundResource(drop_down_line);
		
		
		int deleteMenuText = context.getResources().getColor(R.color.header_font_color);
		delContactMenuText.setTextColor(deleteMenuText);
		
		int deleteFromBlackListMenuText = context.getResources().getColor(R.color.header_font_color);
		delFromBlacklistMenuText.setTextColor(deleteFromBlackListMenuText);
		
		int addToBlackListMenuText = context.getResources().getColor(R.color.header_font_color);
		addToBlacklistMenuText.setTextColor(addToBlackListMenuText);
		
		int drop_down_menu_bg = R.drawable.drop_down_menu_bg;
		popMenuOutBox.setBackgroundResource(drop_down_menu_bg);

		// Outside-touchable and focusable together with a non-null background let a touch outside
		// the window close it; the empty BitmapDrawable serves only as that background.
		this.setOutsideTouchable(true);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.update();
		// Places the window under the anchor's bottom-left corner, moved by xOff and yOff pixels.
		this.showAsDropDown(anchor, xOff, yOff);
	}

}
