/*
 * Caches one quick-call row's views; QuickCallAdapter fills them on inflation and reads them back
 * from the view's tag.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class QuickCallViewHolder {
	public TextView nameView;
	public TextView numberView;
	public ImageView addButton;
	public ImageView imageView;
	public LinearLayout showLayout;
	public LinearLayout itemLayout;
	final QuickCallAdapter adapter;
    QuickCallViewHolder(QuickCallAdapter adapter){
    	this.adapter=adapter;
    }
}
