/*
 * Translates a long press on a dial panel key into a symbol for the panel's long-press listener. 0
 * becomes "+", star becomes ",", pound becomes ";", and digits 1 to 9 stay as themselves, each
 * reported with key code 1000. The press is always consumed, so no regular click follows it, even
 * when no key matched or no listener is set.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

class DialPanelLongClickListener implements View.OnLongClickListener {

  final DialPanelInput panel;

  DialPanelLongClickListener(DialPanelInput panel) {
      this.panel = panel;
  }

  @Override
  public boolean onLongClick(View view) {
      int layoutId = view.getId();
      int sendDigit = -1;
      switch (layoutId) {
          case R.id.control_dial_input_left:
              // Star and pound use -10 and -11 so they stay apart from the -1 no-match sentinel
              // and from the digit codes.
              sendDigit = -10;
              break;
          case R.id.control_dial_input_0:
              sendDigit = 0;
              break;
          case R.id.control_dial_input_right:
              sendDigit = -11;
              break;
          case R.id.control_dial_input_1:
              sendDigit = 1;
              break;
          case R.id.control_dial_input_2:
              sendDigit = 2;
              break;
          case R.id.control_dial_input_3:
              sendDigit = 3;
              break;
          case R.id.control_dial_input_4:
              sendDigit = 4;
              break;
          case R.id.control_dial_input_5:
              sendDigit = 5;
              break;
          case R.id.control_dial_input_6:
              sendDigit = 6;
              break;
          case R.id.control_dial_input_7:
              sendDigit = 7;
              break;
          case R.id.control_dial_input_8:
              sendDigit = 8;
              break;
          case R.id.control_dial_input_9:
              sendDigit = 9;
              break;
      }
      // A report needs both a matched key and a listener; otherwise the press is still consumed
      // silently.
      if(sendDigit != -1 && this.panel.longPressListener != null){
          String symbol = null;
          switch (sendDigit){
              case 0:
                  symbol = "+";
                  break;
              case -10:
                  symbol = ",";
                  break;
              case -11:
                  symbol = ";";
                  break;
              default:
                  // Digits 1 to 9 become their own text; for example, 7 gives "7".
                  symbol = sendDigit+"";
          }
          this.panel.longPressListener.onLongPress(1000, symbol);
      }
      return true;
  }
}
