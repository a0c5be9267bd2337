/*
 * Relays single-value events from the flows to the owning control's current listener, converting
 * the int code with MyViewFlowsType.valueOfDefault. The four-argument form is ignored, and nothing
 * happens while no listener is set.
 */
package com.dorrerel.superphone.chat.widget;

import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;
import com.dorrerel.superphone.common.callback.EventCallback;

class FaceListControlCallback implements EventCallback
{
	final FaceListControl control;
	
	FaceListControlCallback(FaceListControl control)
	{
		this.control = control;
	}
	
	@Override
	public void onEvent(int type, Object data)
	{
		if (control.listener != null)
		{
			control.listener.onViewFlowSelected(MyViewFlowsType.valueOfDefault(type), data);
		}
	}
	
	@Override
	public void onEvent(int type, Object first, Object second, Object third)
	{
	}
}
