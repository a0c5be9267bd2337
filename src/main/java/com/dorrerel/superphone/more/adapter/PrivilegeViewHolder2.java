/*
 * Caches a privilege row's logo and three text views, and the adapter that built it.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PrivilegeViewHolder2 {
    ImageView logo;
    TextView name;
    TextView subName;
    TextView remark;
    final PrivilegeAdapter2 adapter;

    PrivilegeViewHolder2(PrivilegeAdapter2 adapter) {
        this.adapter = adapter;
    }
}
