/*
 * Holds one country row's views so the adapter can reuse them without repeated findViewById calls.
 */
package com.dorrerel.superphone.user.view;

import android.view.View;
import android.widget.TextView;

class CountryViewHolder  {
	final CounryPosition position;
	CountryViewHolder(CounryPosition position) {
		this.position = position;
	}
	TextView codeText;
	TextView nameText;
	TextView countryText;
	View divider;
}
