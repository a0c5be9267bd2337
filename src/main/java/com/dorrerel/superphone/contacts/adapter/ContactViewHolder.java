/*
 * Caches one row's child views, found once at inflation, so that ContactAdapter can rebind a
 * recycled row without searching its layout again.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactViewHolder {
	final ContactAdapter adapter;
	public TextView letterView;
	public ImageView headView;
	public TextView nameView;
	public ImageView vIconView;
	public TextView cakeView;
	public TextView signView;
	public TextView phoneView;
	public LinearLayout contentLayout;
	public View bottomLine;
	
	public ContactViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

}
