/*
 * Opens a copy/paste menu when the title is long-pressed, wiring its selections to
 * ClipboardMenuListener.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.view.View;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;

class TitleLongClickListener implements View.OnLongClickListener {
    final T9SearchResultFragment fragment;

    TitleLongClickListener(T9SearchResultFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
    	final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
        // Ids 1 and 2 match the copy and paste cases of ClipboardMenuListener.
        actionItems.add(new ActionItem(1,  "复制"));
        actionItems.add(new ActionItem(2, "粘贴"));
        MenuDialog menuDialog = new MenuDialog(fragment.getActivity());
        menuDialog.setItems(actionItems, true);
        menuDialog.setTitle("提示");
        // Passes itself, so the listener reaches the fragment through this object's field.
        menuDialog.setItemListener(new ClipboardMenuListener(this));
        menuDialog.show();
        // Returning true consumes the long click.
        return true;
    }
}
