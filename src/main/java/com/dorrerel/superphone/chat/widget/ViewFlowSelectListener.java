/*
 * Callback interface receiving a view-flow type and an untyped content object.
 */
package com.dorrerel.superphone.chat.widget;

import com.dorrerel.superphone.chat.widget.viewflow.MyViewFlowsType;

public interface ViewFlowSelectListener {
	public void onViewFlowSelected(MyViewFlowsType type,Object content) ;
}
