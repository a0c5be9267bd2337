/*
 * Counts fadeTimeout down in 10 ms sleeps on the background thread, while reset() from another
 * thread can refill the count. Once it reaches zero, or a sleep is interrupted, onPostExecute
 * fades the indicator out through the indicator's shared animation field and its listener, then
 * clears running.
 */
package com.dorrerel.superphone.more.view.widget.viewflow;

import android.view.animation.AnimationUtils;

import com.dorrerel.superphone.common.asynctask.AsyncTask;

/**
 * Waits fadeTimeout ms after the last scroll, then fades the indicator out; reset() starts the
 * wait again while it is running.
 */
class IndicatorFadeTask extends AsyncTask<Void, Void, Void>
{
    private final CircleFlowIndicator indicator;
    private volatile int timer;
    boolean running = true;

    IndicatorFadeTask(CircleFlowIndicator indicator)
    {
	this.indicator = indicator;
	this.timer = indicator.fadeTimeout;
    }

    public synchronized void reset()
    {
	timer = indicator.fadeTimeout;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
	while (timer > 0)
	{
	    try
	    {
		Thread.sleep(10);
	    } catch (InterruptedException e)
	    {
		break;
	    }
	    // Takes the same lock as reset(), so a refill can't be lost between reading and writing
	    // the count.
	    synchronized (this)
	    {
		timer -= 10;
	    }
	}
	return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
	indicator.animation = AnimationUtils.loadAnimation(indicator.getContext(), android.R.anim.fade_out);
	indicator.animation.setAnimationListener(indicator.animationListener);
	indicator.startAnimation(indicator.animation);
	running = false;
    }
}
