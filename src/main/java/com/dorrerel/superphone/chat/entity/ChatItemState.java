/*
 * Mutable holder for one chat list item's position, text, level and selection flag; the
 * no-argument form starts at position -1, empty text, level 0, unselected.
 */
package com.dorrerel.superphone.chat.entity;

public class ChatItemState {
	public int position;
	public String text;
	public int level;
	public boolean selected;

	public ChatItemState() {
		this.position = -1;
		this.text = "";
		this.level = 0;
		this.selected = false;
	}

	public ChatItemState(int position, String text, int level, boolean selected) {
		this.position = position;
		this.text = text;
		this.level = level;
		this.selected = selected;
	}


}
