/*
 * Delayed check that finishes the call unless the last recorded state code is 9 by the time it
 * runs.
 */
package com.dorrerel.superphone.common.service;

class StateCheckRunnable implements Runnable {

    final VHuaCallingService service;

    StateCheckRunnable(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.lastStateCode != 9) {
            service.finishCall();
        }
    }
}
