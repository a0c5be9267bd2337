/*
 * Turns taps on a bottom menu's three boxes into result codes 14, 15 and 16 on the owner's
 * actionListener.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

/*
 * Overrids for onClick
 */
class MenuBoxClickListener implements View.OnClickListener {
    MenuBoxClickListener(BottomMenuPopup o) {
        owner = o;
    }

    public void onClick(View v) {
        // Other ids are ignored, every result carries null data, and nothing here closes the menu.
        if (v.getId() == R.id.menu1box) {
            owner.actionListener.onResult(14, null);
        } else if (v.getId() == R.id.menu2box) {
            owner.actionListener.onResult(15, null);
        } else if (v.getId() == R.id.menu3box) {
            owner.actionListener.onResult(16, null);
        }
    }

    final BottomMenuPopup owner;
}
