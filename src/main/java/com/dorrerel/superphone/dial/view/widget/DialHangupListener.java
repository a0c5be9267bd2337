/*
 * Callback that DialKeyboard invokes when its hang-up button is tapped.
 */
package com.dorrerel.superphone.dial.view.widget;

public interface DialHangupListener {
    void onHangup();
}
