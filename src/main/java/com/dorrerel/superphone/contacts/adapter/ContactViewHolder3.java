/*
 * Holds a row's child views, looked up once when the row is inflated and kept as the row view's
 * tag so later bindings skip findViewById.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactViewHolder3 {
    public LinearLayout contentLayout;
    public TextView letterView;
    public ImageView headPicView;
    public TextView nameView;
    public TextView vBadgeView;
    public TextView cakeView;
    public TextView phoneView;
    public TextView signView;
    public View bottomLine;
    /**
     * The owning adapter, set at construction.
     */
    final ContactListAdapter2 adapter;
    
    public ContactViewHolder3(ContactListAdapter2 listAdapter){
    	adapter = listAdapter;
    }
}
