/*
 * A callback for adding a letter entry at an index and removing it by letter.
 */
package com.dorrerel.superphone.contacts.view.widget;

public interface TextEventListener {
	public abstract void addItem(String letter, int index);

	public abstract void removeItem(String letter);
}
