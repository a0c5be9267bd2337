/*
 * Drives the countdown started by DialogMenuAdapter. Each tick copies the remaining milliseconds
 * into every non-clickable item and rebinds the list. Finishing zeroes all timestamps, makes every
 * item clickable, rebinds and clears the adapter's timer reference so a new countdown can start.
 */
package com.dorrerel.superphone.dial.menu;

import android.os.CountDownTimer;

import com.dorrerel.superphone.dial.entity.ActionItem;

class ItemCountDownTimer extends CountDownTimer {

	final DialogMenuAdapter adapter;

	public ItemCountDownTimer(DialogMenuAdapter actionAdapter,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		adapter = actionAdapter;
	}

	@Override
	public void onFinish() {
		if (adapter.items != null && adapter.items.size() > 0) {
			for (ActionItem item : adapter.items) {
				item.timestamp = 0;
				item.clickable = true;
			}
			adapter.notifyDataSetChanged();
			adapter.countDownTimer.cancel();
			adapter.countDownTimer = null;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (adapter.items != null && adapter.items.size() > 0) {
			for (ActionItem item : adapter.items) {
				// Items bound with a positive timestamp were marked non-clickable by getView.
				if (!item.clickable) {
					item.timestamp = millisUntilFinished;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

}
