package com.dorrerel.superphone.dial.view.widget;

/**
 * symbol is typed Object. Values passed: "+", ",", ";", "1"-"9".
 */
public interface DialLongPressListener {
    void onLongPress(int keycode, Object symbol);
}
