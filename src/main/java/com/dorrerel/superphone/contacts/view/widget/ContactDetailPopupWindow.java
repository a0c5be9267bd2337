/*
 * Builds a 160 dp wide drop-down menu with edit and delete rows for a contact, and reports choices
 * through a ResultCallback. The constructor inflates the layout, finds the rows, icons, divider,
 * texts and outer box, and attaches one shared click listener and a dismiss listener. Both
 * listeners read the package-visible callback field, which is set before either is attached.
 * showBelow reapplies the row, icon, divider, text and background resources on every call before
 * anchoring the window under a view, so every view looked up in the constructor must exist in the
 * layout.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;

public class ContactDetailPopupWindow extends PopupWindow {
    private Context context;
    private View menuBox;

    private LinearLayout editBox;
    private LinearLayout delBox;
    private TextView editText;
    private TextView delText;

    private TextView divider;
    private ImageView delIcon;
    private ImageView editIcon;

    /**
     * This is package-visible so ContactDetailClickListener and ContactDetailDismissListener can
     * report through it.
     */
    ResultCallback callback;

    /**
     * This is built before the constructor body runs, which works because the listener only stores
     * the popup and reads callback when a click arrives.
     */
    private View.OnClickListener itemClickListener = new ContactDetailClickListener(this);

    public ContactDetailPopupWindow(Context mContext, ResultCallback callback) {
        super(mContext);
        this.context = mContext;
        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View conentView = inflater.inflate(R.layout.widget_popwindow_contactdetail_right, null);
        setContentView(conentView);
        // The width is 160 dp converted to pixels for this device, while the height follows the
        // inflated content.
        setWidth(AppUtils.dpToPx(mContext, 160.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        editBox = (LinearLayout) conentView.findViewById(R.id.editContactMenuOutterBox);
        delBox = (LinearLayout) conentView.findViewById(R.id.delContactMenuOutterBox);

        delIcon = (ImageView) conentView.findViewById(R.id.delContactMenuBox_ico);
        editIcon = (ImageView) conentView.findViewById(R.id.editContactMenuBox_ico);
        divider = (TextView) conentView.findViewById(R.id.line1);

        // Together with the background drawable set next, this lets a touch outside the window
        // close it.
        setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setFocusable(true);

        this.callback = callback;
        setOnDismissListener(new ContactDetailDismissListener(this));

        // onclick events
        editBox.setOnClickListener(itemClickListener);
        // Both rows share one listener, which tells them apart by view id.
        delBox.setOnClickListener(itemClickListener);
        editText = (TextView) conentView.findViewById(R.id.editContactMenu);
        delText = (TextView) conentView.findViewById(R.id.delContactMenu);
        // menuBox, editText and delText are assigned here, after the listeners, and showBelow
        // dereferences all three.
        menuBox = (View) conentView.findViewById(R.id.popmenuOutBox);
    }

    /**
     * xOff and yOff go straight to showAsDropDown, which offsets the window from the anchor's
     * bottom-left corner.
     */
    public void showBelow(View anchor, int xOff, int yOff) {
        editBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);
        delBox.setBackgroundResource(R.drawable.selector_drop_down_option_item);
        editIcon.setBackgroundResource(R.drawable.small_edit_contact_icon);
        delIcon.setBackgroundResource(R.drawable.small_delete_icon);
        divider.setBackgroundResource(R.drawable.drop_down_line);
        editText.setTextColor(context.getResources().getColor(R.color.header_font_color));
        delText.setTextColor(context.getResources().getColor(R.color.header_font_color));
        menuBox.setBackgroundResource(R.drawable.drop_down_menu_bg);
        super.showAsDropDown(anchor, xOff, yOff);
    }

}
