/*
 * Builds a drop-down contact menu popup from an inflated layout, with option rows for adding,
 * editing and deleting a contact and for adding it to or removing it from a blacklist. The
 * constructor looks up each row, makes the window focusable and dismissable by an outside touch,
 * and wires all five rows to one shared click listener. It also connects a dismiss listener that
 * reports result 3 to the caller's callback. Callers choose which rows appear through the show and
 * hide methods, then call showMenu, which restyles the rows and anchors the window below a view.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;

public class ContactMenuPopup extends PopupWindow {
    private LinearLayout editContactBox;
    private LinearLayout delContactBox;
    private LinearLayout addContactBox;
    private TextView addContactMenu;
    private TextView editContactMenu;
    private TextView delContactMenu;
    private Context context;
    /**
     * Package-visible, so classes in this package that hold the popup can reach the caller's
     * callback.
     */
    ResultCallback callback;
    private TextView line1;
    private TextView line2;
    private LinearLayout delFromBlacklistBox;
    private LinearLayout addToBlacklistBox;
    private TextView delFromBlacklistMenu;
    private TextView addToBlacklistMenu;
    private View popMenuOutBox;

    public ContactMenuPopup(Context context, ResultCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        View popup = LayoutInflater.from(context).inflate(R.layout.widget_popwindow_recorddetail_right, null);
        setContentView(popup);
        // Fixed 180dp width, converted to pixels for the device density; the height follows the
        // content.
        setWidth(AppUtils.dpToPx(context, 180f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        editContactBox = (LinearLayout) popup.findViewById(R.id.editContactMenuOutterBox);
        delContactBox = (LinearLayout) popup.findViewById(R.id.delContactMenuOutterBox);
        addContactBox = (LinearLayout) popup.findViewById(R.id.addContactMenuOutterBox);
        delFromBlacklistBox = (LinearLayout) popup.findViewById(R.id.delFromBlacklistOutterMenuBox);
        addToBlacklistBox = (LinearLayout) popup.findViewById(R.id.addToBlacklistOutterMenuBox);
        line2 = (TextView) popup.findViewById(R.id.line2);
        line1 = (TextView) popup.findViewById(R.id.line1);

        setOutsideTouchable(true);
        // An empty BitmapDrawable background is set along with outside-touchable, because on
        // PopupWindow a background is what lets outside touches and back presses dismiss the
        // window.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        // Focusable so the popup takes key input while it is shown.
        setFocusable(true);

        this.callback = callback;
        this.setOnDismissListener(new ContactMenuDismissListener(this, callback));
        // menuClickListener comes from a field initializer, which runs before this constructor
        // body, so it is already non-null here.
        editContactBox.setOnClickListener(menuClickListener);
        delContactBox.setOnClickListener(menuClickListener);
        addContactBox.setOnClickListener(menuClickListener);
        delFromBlacklistBox.setOnClickListener(menuClickListener);
        addToBlacklistBox.setOnClickListener(menuClickListener);

        addContactMenu = (TextView) popup.findViewById(R.id.addContactMenu);
        editContactMenu = (TextView) popup.findViewById(R.id.editContactMenu);
        delContactMenu = (TextView) popup.findViewById(R.id.delContactMenu);
        delFromBlacklistMenu = (TextView) popup.findViewById(R.id.delFromBlacklistMenu);
        addToBlacklistMenu = (TextView) popup.findViewById(R.id.addToBlacklistMenu);

        popMenuOutBox = popup.findViewById(R.id.popmenuOutBox);
    }

    /**
     * Shows the edit row in place of the add row; the delete and blacklist rows keep their current
     * visibility.
     */
    public void showEditMenu(){
        addContactBox.setVisibility(View.GONE);
        editContactBox.setVisibility(View.VISIBLE);
    }

    public void showAddMenu(){
        addContactBox.setVisibility(View.VISIBLE);
        editContactBox.setVisibility(View.GONE);
    }

    /**
     * Hides only the add and edit rows; the delete row, the blacklist rows and the dividers are
     * left as they are.
     */
    public void hideAllBoxes(){
        addContactBox.setVisibility(View.GONE);
        editContactBox.setVisibility(View.GONE);
    }

    /**
     * Shows the second divider and the add-to-blacklist row and hides the remove row;
     * showBlacklistRemoveOption does the reverse, so after either call exactly one blacklist row
     * is visible.
     */
    public void showBlacklistAddOption(){
        line2.setVisibility(View.VISIBLE);
        addToBlacklistBox.setVisibility(View.VISIBLE);
        delFromBlacklistBox.setVisibility(View.GONE);
    }

    public void showBlacklistRemoveOption(){
        line2.setVisibility(View.VISIBLE);
        addToBlacklistBox.setVisibility(View.GONE);
        delFromBlacklistBox.setVisibility(View.VISIBLE);
    }

    /**
     * On every show it reapplies each row's selector background, both divider drawables, the
     * colour of all five labels and the outer box background. It then displays the window as a
     * drop-down under view, offset by x and y pixels.
     */
    public void showMenu(View view, int x, int y) {
        editContactBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);
        delContactBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);
        addContactBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);
        delFromBlacklistBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);
        addToBlacklistBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);

        line1.setBackgroundResource(R.drawable.drop_down_line);
        line2.setBackgroundResource(R.drawable.drop_down_line);

        addContactMenu.setTextColor(context.getResources().getColor(R.color.header_font_color));
        editContactMenu.setTextColor(context.getResources().getColor(R.color.header_font_color));
        delContactMenu.setTextColor(context.getResources().getColor(R.color.header_font_color));
        delFromBlacklistMenu.setTextColor(context.getResources().getColor(R.color.header_font_color));
        addToBlacklistMenu.setTextColor(context.getResources().getColor(R.color.header_font_color));

        popMenuOutBox.setBackgroundResource(R.drawable.drop_down_menu_bg);

        super.showAsDropDown(view, x, y);
    }

    /**
     * Built during field initialization with this partly constructed popup; the constructor later
     * attaches it to all five rows.
     */
    private View.OnClickListener menuClickListener = new MenuClickListener(this);
}
