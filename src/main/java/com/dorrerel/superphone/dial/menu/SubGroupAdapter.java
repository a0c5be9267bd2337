/*
 * Adapts a list of SyncState groups into checkable rows showing a name and a checkbox. getView
 * inflates a row only when none is recycled and caches its views in a SubGroupViewHolder on the
 * row's tag. On every call it rebinds the name and checked state from the group's selected flag.
 * Tapping the row's outer box goes to a SubGroupClickListener, which flips both the flag and the
 * checkbox.
 */
package com.dorrerel.superphone.dial.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.contacts.entity.SyncState;

import java.util.ArrayList;
import java.util.List;

public class SubGroupAdapter extends BaseAdapter {
    public SubGroupAdapter(Context context, List<SyncState> list) {
        this.context = context;
        this.list = list;
    }

    public Object getItem(int i) {
        return getItemAt(i);
    }

    public int getCount() {
        return list.size();
    }

    public SyncState getItemAt(int i) {
        return list.get(i);
    }

    /**
     * The position doubles as the id, so ids are not stable if the list changes.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        SyncState group = list.get(i);
        // A null entry skips binding and returns the incoming view as it is, which may be null.
        if (group != null) {
            if (view == null) {
                inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                view = inflater.inflate(R.layout.public_view_subgroup_list_dialog_item, null, false);
                holder = new SubGroupViewHolder(this);
                holder.nameText = (TextView) view.findViewById(R.id.sub_group_list_item_groupname);
                holder.divider = (TextView) view.findViewById(R.id.line);
                holder.checkBox = (CheckBox) view.findViewById(R.id.sub_group_list_item_checkbox_button);
                holder.checkBox.setButtonDrawable(R.drawable.select_contact_check_bg);
                holder.allBox = (RelativeLayout) view.findViewById(R.id.sub_group_list_item_all_box);
                // The checkbox is stored on the outer box's tag so the click listener can reach it
                // from the clicked view.
                holder.allBox.setTag(holder.checkBox);
                view.setTag(holder);
            } else {
                holder = (SubGroupViewHolder) view.getTag();
            }
            // String.valueOf shows a null name as the text "null" instead of throwing.
            holder.nameText.setText(String.valueOf(group.name));
            if (group.selected) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // A fresh listener on each bind keeps a recycled row tied to the group now at this
            // position.
            holder.allBox.setOnClickListener(new SubGroupClickListener(this, group));
        }
        return view;
    }

    private Context context;
    private LayoutInflater inflater;
    private List<SyncState> list;

    public ArrayList<SyncState> items = null;
    /**
     * This holds the holder of the most recently bound row and is reassigned on each getView call.
     */
    private SubGroupViewHolder holder;
}
