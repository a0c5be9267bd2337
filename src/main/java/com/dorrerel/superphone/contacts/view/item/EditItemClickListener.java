/*
 * Handles clicks inside an EditItemView. The type label opens a menu built from the view's type
 * choices, and the delete icon sends a delete request to the view's callback.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.view.View;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EditItemClickListener implements View.OnClickListener {
    final EditItemView itemView;

    EditItemClickListener(EditItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.control_edit_key) {
            MenuDialog dialog = new MenuDialog(itemView.getContext());
            List<ActionItem> actionItems = new ArrayList<ActionItem>();
            // The menu gets one item per typeMap entry, keyed by the map's integer type code, in
            // the map's iteration order.
            for (Map.Entry<Integer, String> entry : itemView.typeMap.entrySet()) {
                ActionItem item = new ActionItem(entry.getKey(), entry.getValue());
                actionItems.add(item);
            }
            dialog.setItems(actionItems, false);
            dialog.show();

            dialog.setItemListener(new KeyTypePickListener(this));
        } else if (v.getId() == R.id.control_edit_delete) {
            // A delete request uses result code 1 with the item's key under "key", so the receiver
            // can tell which item to remove.
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", itemView.info.key);
            itemView.callback.onResult(1, map);
        }
    }
}
