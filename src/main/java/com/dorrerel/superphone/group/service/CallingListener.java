package com.dorrerel.superphone.group.service;

import android.content.Intent;

/**
 * Told of each group call event GroupCallingService receives: the broadcast's action and the
 * broadcast itself.
 */
public interface CallingListener {
    void onGroupEvent(String tag, Intent data);
}
