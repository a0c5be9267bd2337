/*
 * Handles a click on a menu row view: the position stored in the title's tag selects the item to
 * toggle, and the result goes to the adapter's listener, if one is set.
 */
package com.dorrerel.superphone.dial.menu;

import android.view.View;

class MenuItemViewClickListener implements View.OnClickListener {
    final DialogMenuAdapter adapter;

    MenuItemViewClickListener(DialogMenuAdapter actionAdapter) {
        this.adapter = actionAdapter;
    }

    public void onClick(View view) {
        Integer position = (Integer) ((ItemViewHolder) view.getTag()).titleView.getTag();

        boolean result = adapter.toggleAt(position);
        if (adapter.listener != null) {
            adapter.listener.onEvent(position, result);
        }
    }
}
