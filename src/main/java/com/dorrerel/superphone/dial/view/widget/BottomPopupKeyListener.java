/*
 * Intercepts the menu key on the bottom popup's content view. Any event for that key other than
 * its release broadcasts dial list type 25 and is consumed, while every other key is left
 * unhandled.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.view.KeyEvent;
import android.view.View;

import com.dorrerel.superphone.common.broadcast.BroadcastSender;

class BottomPopupKeyListener implements View.OnKeyListener {

  final DialBottomPopup popup;

  BottomPopupKeyListener(DialBottomPopup popup) {
      this.popup = popup;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
    if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_UP){
        BroadcastSender.sendDialListType(25);
        return true;
    }
    return false;
  }
}
