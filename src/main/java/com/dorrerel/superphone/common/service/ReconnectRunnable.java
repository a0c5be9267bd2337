/*
 * Delayed check that hangs up the call if it is still in state 7 when this runs.
 */
package com.dorrerel.superphone.common.service;

class ReconnectRunnable implements Runnable {

    final VHuaCallingService service;

    ReconnectRunnable(VHuaCallingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.lastStateCode == 7) {
            service.hangUp();
        }
    }
}
