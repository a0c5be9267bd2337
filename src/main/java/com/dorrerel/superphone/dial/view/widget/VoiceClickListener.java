/*
 * Forwards a tap on a voice button to the popup's listener with that button's position, and does
 * nothing while no listener is set.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.view.View;

class VoiceClickListener implements View.OnClickListener 
{
	final VoicePopup owner;
	final int index;

	VoiceClickListener(VoicePopup owner, int index) 
	{
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View view) 
	{
		if (this.owner.listener != null)
			this.owner.listener.onVoiceSelected(this.index);
	}
}
