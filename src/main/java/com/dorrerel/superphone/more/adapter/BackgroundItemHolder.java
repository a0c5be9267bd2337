/*
 * Caches a grid cell's child views after the first findViewById so recycled cells are rebound
 * without searching the layout again; BackgroundGridAdapter stores one per cell as the view's tag.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.more.view.widget.SquareRelativeLayout;

class BackgroundItemHolder {
	public SquareRelativeLayout squareLayout;
	public ImageView itemImage;
	public ImageView itemHotIcon;
	public ImageView itemDownIcon;
	public  ProgressBar itemDownProgress;
	public TextView itemDownText;
	public LinearLayout itemDownLayout;
	RelativeLayout bottomLayout;
}
