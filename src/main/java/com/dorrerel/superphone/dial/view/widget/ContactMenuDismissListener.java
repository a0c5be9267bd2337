/*
 * Reports dismissal of the contact menu popup by passing result 3 with null data to the callback
 * supplied at construction.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.widget.PopupWindow;

import com.dorrerel.superphone.common.callback.ResultCallback;

class ContactMenuDismissListener implements PopupWindow.OnDismissListener {

  final ContactMenuPopup popup;
  final ResultCallback callback;

  ContactMenuDismissListener(ContactMenuPopup popup, ResultCallback callback) {
      this.popup = popup;
      this.callback = callback;
  }

  @Override
  public void onDismiss() {
    this.callback.onResult(3, null);
  }
}
