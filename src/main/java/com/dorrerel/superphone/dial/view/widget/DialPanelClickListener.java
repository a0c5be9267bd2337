/*
 * Translates a tap on a dial panel key into tone feedback and a key event. Each of the twelve keys
 * gets key code 1000, its symbol, and a digit code: 0 to 9, 10 for star, 11 for pound. Feedback
 * plays for every digit code except star's, and the panel's key listener, if set, receives the key
 * code and the symbol. For a view outside the twelve ids, all three values stay at their -1 or
 * null defaults, so nothing happens.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

class DialPanelClickListener implements View.OnClickListener {

  final DialPanelInput panel;

  DialPanelClickListener(DialPanelInput panel) {
      this.panel = panel;
  }

  @Override
  public void onClick(View v) {
      int layoutId = v.getId();
      // -1 is the sentinel meaning that the view id matched no key.
      int keyCode = -1;
      int sendDigit = -1;
      String symbol = null;
        switch (layoutId) {
            case R.id.control_dial_input_left:
                keyCode = 1000;
                symbol = "*";
                sendDigit = 10;
                break;
            case R.id.control_dial_input_0:
                keyCode = 1000;
                symbol = "0";
                sendDigit = 0;
                break;
            case R.id.control_dial_input_right:
                keyCode = 1000;
                sendDigit = 11;
                symbol = "#";
                break;
            case R.id.control_dial_input_1:
                keyCode = 1000;
                sendDigit = 1;
                symbol = "1";
                break;
            case R.id.control_dial_input_2:
                keyCode = 1000;
                sendDigit = 2;
                symbol = "2";
                break;
            case R.id.control_dial_input_3:
                keyCode = 1000;
                sendDigit = 3;
                symbol = "3";
                break;
            case R.id.control_dial_input_4:
                keyCode = 1000;
                sendDigit = 4;
                symbol = "4";
                break;
            case R.id.control_dial_input_5:
                keyCode = 1000;
                sendDigit = 5;
                symbol = "5";
                break;
            case R.id.control_dial_input_6:
                keyCode = 1000;
                sendDigit = 6;
                symbol = "6";
                break;
            case R.id.control_dial_input_7:
                keyCode = 1000;
                sendDigit = 7;
                symbol = "7";
                break;
            case R.id.control_dial_input_8:
                keyCode = 1000;
                symbol = "8";
                sendDigit = 8;
                break;
            case R.id.control_dial_input_9:
                keyCode = 1000;
                sendDigit = 9;
                symbol = "9";
                break;
        }
        // Star (10) is skipped here while pound (11) still plays. For example, tapping 5 plays
        // feedback for 5 and then reports (1000, "5").
        if(sendDigit != -1 && sendDigit != 10){
            this.panel.sendDigit(sendDigit);
        }

      // Feedback is played before the listener is called, and a missing listener suppresses only
      // the event, not the feedback.
      if(keyCode != -1 && this.panel.keyListener != null){
          this.panel.keyListener.onKeyPressed(keyCode, symbol);
      }
  }
}
