/*
 * Receives the position of the voice button the user tapped.
 */
package com.dorrerel.superphone.dial.view.widget;

public abstract interface VoiceSelectListener 
{
	public abstract void onVoiceSelected(int index);
}
