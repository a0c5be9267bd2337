/*
 * Deferred step for the save-money tip screen that builds its content view when the runnable runs.
 */
package com.dorrerel.superphone.dial.view.activity;

class SaveMoneyRunnable implements Runnable {
    final SaveMoneyTipActivityOld owner;

    SaveMoneyRunnable(SaveMoneyTipActivityOld saveMoneyTipActivityOld){
        super();
        owner = saveMoneyTipActivityOld;
    }

	@Override
	public void run() {
		owner.initContentView();
	}
}
