/*
 * Binder handed to bound clients so that they can reach the VHuaCallingService instance directly
 * through getService.
 */
package com.dorrerel.superphone.common.service;

import android.os.Binder;

public class LocalBinder extends Binder {

    final VHuaCallingService service;

    public LocalBinder(VHuaCallingService service) {
        this.service = service;
    }

    public VHuaCallingService getService() {
        return service;
    }
}
