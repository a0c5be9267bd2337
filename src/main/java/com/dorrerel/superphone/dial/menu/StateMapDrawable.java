/*
 * A StateListDrawable that also records each state set and its drawable, in insertion order, in
 * stateMap.
 */
package com.dorrerel.superphone.dial.menu;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.LinkedHashMap;

public class StateMapDrawable extends StateListDrawable {
	/**
	 * Keys are arrays compared by identity, so equal state sets added twice occupy two entries.
	 */
	LinkedHashMap<int[], Drawable> stateMap;

	public void addState(int[] stateSet, Drawable drawable) {
		if (this.stateMap == null)
			this.stateMap = new LinkedHashMap<int[], Drawable>(3);
		this.stateMap.put(stateSet, drawable);
		super.addState(stateSet, drawable);
	}
}
