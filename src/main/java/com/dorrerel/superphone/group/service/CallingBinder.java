package com.dorrerel.superphone.group.service;

import android.os.Binder;

/**
 * Hands the running GroupCallingService to the screen bound to it.
 */
public class CallingBinder extends Binder {

    final GroupCallingService service;

    CallingBinder(GroupCallingService service) {
        this.service = service;
    }

    public GroupCallingService getService() {
        return service;
    }
}
