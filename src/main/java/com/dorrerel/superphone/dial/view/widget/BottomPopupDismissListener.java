/*
 * Reports dismissal of the bottom popup by passing result 3 with null data to the callback it was
 * given. This keeps dismissal distinct from the menu choices 1 and 2.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.widget.PopupWindow;

import com.dorrerel.superphone.common.callback.ResultCallback;

class BottomPopupDismissListener implements PopupWindow.OnDismissListener {

  final DialBottomPopup popup;
  final ResultCallback callback;

  BottomPopupDismissListener(DialBottomPopup popup, ResultCallback callback) {
      this.popup = popup;
      this.callback = callback;
  }

  @Override
  public void onDismiss() {
    this.callback.onResult(3, null);
  }
}
