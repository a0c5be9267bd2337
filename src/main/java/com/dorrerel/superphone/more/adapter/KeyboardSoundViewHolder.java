/*
 * Caches the views of one sound row. KeyboardSoundAdapter fills them when it inflates the row and
 * reads them back from the view's tag when the row is reused.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

    class KeyboardSoundViewHolder{
    	final KeyboardSoundAdapter adapter;//外部类对象
    	KeyboardSoundViewHolder(KeyboardSoundAdapter adapter)
    	{
    		this.adapter=adapter;
    	}
        public TextView nameText;
        public ImageView newBadge;
        public ImageView musicIcon;
        public ImageView musicAnim;
        public Button actionButton;
        public ProgressBar progressBar;
    };
