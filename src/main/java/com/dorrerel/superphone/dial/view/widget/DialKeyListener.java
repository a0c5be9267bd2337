/*
 * Callback that receives a key code and a symbol for each dial panel tap.
 */
package com.dorrerel.superphone.dial.view.widget;

public interface DialKeyListener {
    void onKeyPressed(int keycode, Object symbol);
}
