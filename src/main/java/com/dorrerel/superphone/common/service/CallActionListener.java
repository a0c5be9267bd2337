/*
 * Callback that CallStateReceiver invokes with the action and intent of each calling broadcast it
 * fully handles.
 */
package com.dorrerel.superphone.common.service;

import android.content.Intent;

public interface CallActionListener {

    public void onAction(String action, Intent intent);

}
