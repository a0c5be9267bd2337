/*
 * Shrinks the keypad's number text from size 24 to 22 once the displayed text reaches 14
 * characters, and goes back to 24 below that. Example: the 17-character display "..."+13 digits
 * uses size 22.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.text.Editable;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class DialKeyboardTextWatcher extends TextWatcherAdapter {

    final DialKeyboard keyboard;

    DialKeyboardTextWatcher(DialKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void afterTextChanged(Editable s) {
        float size = 24f;
        if (s.toString().length() >= 14) {
            size = 22f;
        }
        keyboard.numberText.setTextSize(size);
    }
}
