/*
 * Builds a full-width bottom popup with two tappable menu rows and routes its events to one
 * callback. Taps on the rows report 1 or 2 through the click listener, dismissal reports 3, and a
 * menu key press broadcasts a dial list type instead. The constructor inflates the layout, makes
 * the window focusable and dismissable by an outside touch, and makes the content view focusable
 * in touch mode so its key listener receives key events. showAtLocation reapplies the row and icon
 * backgrounds before each display.
 */
package com.dorrerel.superphone.dial.view.widget;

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

public class DialBottomPopup extends PopupWindow {

    private RelativeLayout menu1Box;
    private RelativeLayout menu2Box;
    private ImageView emptyIcon;
    private ImageView addContactIcon;
    /**
     * Read by BottomPopupClickListener to report which row was tapped.
     */
    ResultCallback callback;

    public DialBottomPopup(Context context, ResultCallback callback) {
        super(context);
        this.callback = callback;

        View popup = LayoutInflater.from(context).inflate(R.layout.widget_dial_bottom_popwindow, null);
        setContentView(popup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        menu1Box = (RelativeLayout) popup.findViewById(R.id.menu1box);
        menu2Box = (RelativeLayout) popup.findViewById(R.id.menu2box);
        emptyIcon = (ImageView) popup.findViewById(R.id.bottomEmpty);
        addContactIcon = (ImageView) popup.findViewById(R.id.bottomAddContact);

        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setFocusable(true);

        this.callback = callback;
        this.setOnDismissListener(new BottomPopupDismissListener(this, callback));
        menu1Box.setOnClickListener(clickListener);
        menu2Box.setOnClickListener(clickListener);

        // Without focus in touch mode the content view would get no key events, so the menu key
        // listener would never run.
        popup.setFocusableInTouchMode(true);
        popup.setOnKeyListener(new BottomPopupKeyListener(this));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        menu1Box.setBackgroundResource(R.drawable.common_click_bg_normal);
        menu2Box.setBackgroundResource(R.drawable.common_click_bg_normal);

        emptyIcon.setBackgroundResource(R.drawable.bottom_empty_icon);
        addContactIcon.setBackgroundResource(R.drawable.bottom_add_contact_icon);

        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * Field initializer, so it is already set when the constructor attaches it to both rows.
     */
    private View.OnClickListener clickListener = new BottomPopupClickListener(this);
}
