/*
 * Reports a cancel-button click to the owning dialog's callback as event 1 with true; it does not
 * close the dialog itself.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final ProgressDialog2 owner;

	CancelClickListener2(ProgressDialog2 owner){
	    this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.callback != null){
			owner.callback.onEvent(1, true);
		}
	}
}
