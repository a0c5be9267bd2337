/*
 * Builds the media menu entries in one shared static LinkedHashMap keyed by each item's level, so
 * iteration follows insertion order. Each load clears and refills that same map instance, and the
 * type argument is not consulted, so every caller gets the same two entries in the same shared
 * map. toList copies the values in map order into a new list.
 */
package com.dorrerel.superphone.chat.widget;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.ChatItemState;
import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaMenuFactory {
	static LinkedHashMap<Integer, ChatItemState> menuItems = new LinkedHashMap<Integer, ChatItemState>(
			5);

	static LinkedHashMap<Integer, ChatItemState> loadMenuItems(
			MyViewFlowsType type) {
		// Recreates the map only if it was set to null; otherwise clearing keeps earlier
		// references valid but refilled.
		if (menuItems == null)
			menuItems = new LinkedHashMap<Integer, ChatItemState>(5);
		else {
			menuItems.clear();
		}

		ChatItemState tts = new ChatItemState(
				R.drawable.chating_down_medialaytout_bg_image, "照片", 2, false);
		// Keyed by level, so the photo entry goes under 2 and the capture entry under 3; an entry
		// with a repeated level would replace the earlier one.
		menuItems.put(Integer.valueOf(tts.level), tts);
		tts = new ChatItemState(R.drawable.chating_down_medialaytout_bg_photo,
				"拍摄", 3, false);
		menuItems.put(Integer.valueOf(tts.level), tts);
		
		
		return menuItems;
	}

	public static HashMap<Integer, ChatItemState> getMenuItems(
			MyViewFlowsType type) {
		return loadMenuItems(type);
	}

	public static List<ChatItemState> toList(
			HashMap<Integer, ChatItemState> items) {
		// Sized to the map so the copy does not grow while values are added in iteration order.
		List list = new ArrayList(items.size());
		Iterator iter = items.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			list.add(entry.getValue());
		}
		return list;
	}
}
