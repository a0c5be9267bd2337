/*
 * Delayed step for the save-money tip screen that makes its coin image invisible; because it uses
 * INVISIBLE rather than GONE, the image keeps its layout space.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.view.View;

class HideSaveMoneyViewRunnable implements Runnable {
    final SaveMoneyTipActivityOld owner;

    HideSaveMoneyViewRunnable(SaveMoneyTipActivityOld saveMoneyTipActivityOld){
        super();
        owner = saveMoneyTipActivityOld;
    }

	@Override
	public void run() {
		owner.coinImage.setVisibility(View.INVISIBLE);
	}
}
