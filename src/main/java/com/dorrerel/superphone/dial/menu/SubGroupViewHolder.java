/*
 * Caches a subgroup row's name, divider, checkbox and clickable outer box, so SubGroupAdapter
 * skips repeated lookups on recycled rows.
 */
package com.dorrerel.superphone.dial.menu;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubGroupViewHolder {
    public SubGroupViewHolder(SubGroupAdapter subgroupadapter) {
        adapter = subgroupadapter;
    }

    public CheckBox checkBox;
    public TextView divider;
    public RelativeLayout allBox;
    public TextView nameText;
    final SubGroupAdapter adapter;
}
