/*
 * Routes taps in the bottom popup to its callback: the menu1box view reports result 1, the
 * menu2box view reports result 2, and any other view is ignored.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.view.View;

import com.dorrerel.superphone.R;

class BottomPopupClickListener implements View.OnClickListener {

  final DialBottomPopup popup;

  BottomPopupClickListener(DialBottomPopup popup) {
      this.popup = popup;
  }

  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.menu1box){
        popup.callback.onResult(1, null);
    }else if(v.getId() == R.id.menu2box){
        popup.callback.onResult(2, null);
    }
  }
}
