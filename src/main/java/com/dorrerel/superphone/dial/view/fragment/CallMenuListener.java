/*
 * Handles the add-contact menu opened from the fragment's right button: action 1 opens a new
 * contact and action 2 picks an existing contact, both prefilled with the current input.
 */
package com.dorrerel.superphone.dial.view.fragment;

import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;

class CallMenuListener implements OnMenuItemSelectListener {
    final T9SearchResultFragment fragment;

    CallMenuListener(T9SearchResultFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public void onSelect(int action, MenuDialog dialog, Object tag, Object value) {
        // The number is read when an item is selected, not when the menu was built; action 3, the
        // cancel item, matches no branch and does nothing.
        String content = fragment.inputNumber;
        if (action == 1) {
            IntentLauncher.openAddContact(fragment.getActivity(), content, 1);
        } else if (action == 2) {
            IntentLauncher.openSelectSingleContact(fragment.getActivity(), content, "dialActivity");
        }
    }
}
