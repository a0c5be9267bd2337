/*
 * Moves the layout's pager to currentIndex whenever any message arrives, running on the thread
 * whose Looper this handler uses.
 */
package com.dorrerel.superphone.ad.view.layout;

import android.os.Handler;
import android.os.Message;

class FlipHandler extends Handler
{
  final AdFlipLayout layout;

  FlipHandler(AdFlipLayout paramAdFlipLayout)
  {
    this.layout = paramAdFlipLayout;
  }

  @Override
  public void handleMessage(Message msg)
  {
    this.layout.viewPager.setCurrentItem(this.layout.currentIndex);
  }
}
