/*
 * Flips a group's selected flag and the row's checkbox together when the row's outer box is
 * tapped.
 */
package com.dorrerel.superphone.dial.menu;

import android.view.View;
import android.widget.CheckBox;

import com.dorrerel.superphone.contacts.entity.SyncState;

class SubGroupClickListener implements View.OnClickListener {
    SubGroupClickListener(SubGroupAdapter adapter, SyncState group) {
        this.adapter = adapter;
        this.group = group;
    }

    public void onClick(View v) {
        group.selected = !group.selected;

        // The checkbox comes from the clicked view's tag, which SubGroupAdapter sets on the outer
        // box. Flipping it here keeps the displayed state matching the flag without a rebind.
        CheckBox chk_button = (CheckBox) v.getTag();
        if (chk_button.isChecked()) {
            chk_button.setChecked(false);
        } else {
            chk_button.setChecked(true);
        }
    }

    final SubGroupAdapter adapter;
    final SyncState group;
}
