/*
 * Builds a 160 dp wide drop-down menu of five group actions (SMS, add contact, delete contact,
 * rename group, delete group) and reports choices through a ResultCallback. The constructor
 * inflates the layout, finds the five rows and their icons, and attaches one
 * ContactGroupClickListener to every row. ContactGroupDismissListener reports the close. Both
 * listeners read the package-visible callback field. showBelow resets each row's clickable
 * background before anchoring the window under a view.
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

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.util.AppUtils;

public class ContactGroupPopupWindow extends PopupWindow {
    private LinearLayout smsBox;
    private LinearLayout addBox;
    private LinearLayout delBox;
    private LinearLayout renameBox;
    private LinearLayout delGroupBox;

    private ImageView smsIcon;
    private ImageView addIcon;
    private ImageView delContactIcon;
    private ImageView renameIcon;
    private ImageView deleteIcon;

    /**
     * This is package-visible so the click and dismiss listeners can reach it through the popup
     * reference.
     */
    ResultCallback callback;

    /**
     * This is created in the field initializer, before callback is assigned, which works because
     * the listener reads callback only when a click arrives.
     */
    private View.OnClickListener clickListener = new ContactGroupClickListener(this);

    public ContactGroupPopupWindow(Context context, ResultCallback callback) {
        super(context);
        this.callback = callback;

        LayoutInflater inflater = LayoutInflater.from(context);
        final View conentView = inflater.inflate(R.layout.widget_popwindow_pop_contact_right, null);
        setContentView(conentView);
        // The fixed width of 160 dp is converted to pixels, while the height wraps the content.
        setWidth(AppUtils.dpToPx(context, 160.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // With the background drawable below, a touch outside the popup dismisses it.
        setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setFocusable(true);

        this.callback = callback;

        // The dismiss listener is attached before the rows are looked up, so the callback receives
        // code 13 on any close.
        setOnDismissListener(new ContactGroupDismissListener(this));

        // onclick events
        smsBox = (LinearLayout) conentView.findViewById(R.id.smsContactMenuOutterBox);
        addBox = (LinearLayout) conentView.findViewById(R.id.addContactMenuOutterBox);
        delBox = (LinearLayout) conentView.findViewById(R.id.delContactMenuOutterBox);
        renameBox = (LinearLayout) conentView.findViewById(R.id.renameGroupMenuOutterBox);
        delGroupBox = (LinearLayout) conentView.findViewById(R.id.delGroupMenuOutterBox);

        smsIcon = (ImageView) conentView.findViewById(R.id.small_group_messaging_icon);
        addIcon = (ImageView) conentView.findViewById(R.id.small_add_contact_icon);
        delContactIcon = (ImageView) conentView.findViewById(R.id.small_delete_contact_icon);
        renameIcon = (ImageView) conentView.findViewById(R.id.small_rename_icon);
        deleteIcon = (ImageView) conentView.findViewById(R.id.small_delete_icon);
        // All five rows share one listener, which routes by view id.
        smsBox.setOnClickListener(clickListener);
        addBox.setOnClickListener(clickListener);
        delBox.setOnClickListener(clickListener);
        renameBox.setOnClickListener(clickListener);
        delGroupBox.setOnClickListener(clickListener);
    }

    /**
     * Only the row backgrounds are reset here; the icons keep whatever the layout gave them.
     */
    public void showBelow(View anchor, int xOff, int yOff) {
        // Each call reapplies the same pressed-state background to all five rows.
        smsBox.setBackgroundResource(R.drawable.common_click_bg7);
        addBox.setBackgroundResource(R.drawable.common_click_bg7);
        delBox.setBackgroundResource(R.drawable.common_click_bg7);
        renameBox.setBackgroundResource(R.drawable.common_click_bg7);
        delGroupBox.setBackgroundResource(R.drawable.common_click_bg7);

        super.showAsDropDown(anchor, xOff, yOff);
    }

}
