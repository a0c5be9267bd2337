/*
 * Reposts itself every 1000 ms on the activity's uiHandler and passes ticks 0, 1, 2… to
 * updateCountdown until removed from the handler.
 */
package com.dorrerel.superphone.user.view;

final class CountdownRunnable implements Runnable{
    
    final Verification4ForeignActivity activity;
    private int tickCount;
    
    CountdownRunnable(Verification4ForeignActivity aActivity){
        activity = aActivity;
        tickCount = 0;
    }

    @Override
    public void run() {
        Verification4ForeignActivity.uiHandler.postDelayed(this,1000L);
        activity.updateCountdown(tickCount++);
    }
    
}
