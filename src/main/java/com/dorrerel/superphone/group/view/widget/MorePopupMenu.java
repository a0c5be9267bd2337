/*
 * Builds a small drop-down menu in code: a white vertical list of two text items inside a
 * focusable PopupWindow 150 dp wide. Callers set the texts and resources, then show it under an
 * anchor view. Both items share one click listener, which must tell them apart by the view it
 * receives. Every way of closing the menu reaches the dismiss listener.
 */
package com.dorrerel.superphone.group.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrerel.superphone.common.util.AppUtils;

/**
 * The title bar's "more" menu: up to two items under the title bar. The first item runs the
 * click listener; an item with empty text is hidden.
 */
public class MorePopupMenu {

    private final PopupWindow popupWindow;
    private final TextView firstItem;
    private final TextView secondItem;

    public MorePopupMenu(Activity activity, View.OnClickListener itemListener,
            PopupWindow.OnDismissListener dismissListener) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // This is 12 dp in pixels for this screen; each item gets 12 on its top, bottom and left,
        // 24 on its right, and 12 between icon and text.
        int padding = AppUtils.dpToPx(activity, 12);
        firstItem = new TextView(activity);
        secondItem = new TextView(activity);
        for (TextView item : new TextView[] { firstItem, secondItem }) {
            item.setTextColor(Color.BLACK);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding * 2, padding);
            item.setCompoundDrawablePadding(padding);
            item.setOnClickListener(itemListener);
            root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.setBackgroundColor(Color.WHITE);
        // The last argument makes the window focusable, so it takes key events such as back while
        // showing.
        popupWindow = new PopupWindow(root, AppUtils.dpToPx(activity, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and the back key can close the
        // window on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
    }

    public void setItemTexts(String first, String second) {
        firstItem.setText(first);
        // Null or empty text removes the item from the layout with GONE, so a menu with only one
        // text shows one row.
        firstItem.setVisibility(first == null || first.length() == 0 ? View.GONE : View.VISIBLE);
        secondItem.setText(second);
        secondItem.setVisibility(second == null || second.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** icon: the first item's icon; background: both items' background (a selector). */
    public void setItemResources(int icon, int background) {
        // Only the first item gets an icon, on its left side; the 0 in the other slots means no
        // drawable there.
        firstItem.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        firstItem.setBackgroundResource(background);
        secondItem.setBackgroundResource(background);
    }

    /** Shows the menu under anchor, x pixels from the left. */
    public void show(View anchor, int x, int y) {
        // x and y are pixel offsets from the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
