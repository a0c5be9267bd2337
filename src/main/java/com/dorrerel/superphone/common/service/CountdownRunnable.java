/*
 * Countdown that ticks once a second on the service's main handler and hangs up when the counter
 * runs out.
 */
package com.dorrerel.superphone.common.service;

class CountdownRunnable implements Runnable {

    final VHuaCallingService service;
    private int secondsLeft;

    public CountdownRunnable(VHuaCallingService service, int secondsLeft) {
        this.service = service;
        this.secondsLeft = secondsLeft;
    }

    @Override
    public void run() {
        // The decrement is a post-decrement. With secondsLeft 3, the hang-up happens on the fourth
        // run, about three seconds after the first.
        if (secondsLeft-- == 0) {
            service.hangUp();
            VHuaCallingService.mainHandler.removeCallbacks(this);
        } else {
            VHuaCallingService.mainHandler.postDelayed(this, 1000);
        }
    }
}
