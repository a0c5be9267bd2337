/*
 * Holds one city row's child views, cached as the row's tag.
 */
package com.dorrerel.superphone.more.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CityViewHolder {
    TextView cityName;
    ImageView arrow;
    public ImageView bottomLine;
}
