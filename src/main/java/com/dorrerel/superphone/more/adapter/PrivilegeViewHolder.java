/*
 * Caches one privilege row's views; PrivilegeAdapter.getView fills them on inflation and reads
 * them back from the view's tag on reuse.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class PrivilegeViewHolder {

    final PrivilegeAdapter adapter;
    PrivilegeViewHolder(PrivilegeAdapter adapter){
    	this.adapter=adapter;
    }
    TextView nameText;
    TextView nameText2;
    TextView priceText;
    TextView priceDetail;
    TextView buyButton;
    LinearLayout outBox;
}
