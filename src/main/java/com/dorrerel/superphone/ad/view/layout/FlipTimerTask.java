package com.dorrerel.superphone.ad.view.layout;

/**
 * Runs on the scheduler thread, advances the index and posts the page change.
 */
class FlipTimerTask
  implements Runnable
{
  final AdFlipLayout layout;

  FlipTimerTask(AdFlipLayout paramAdFlipLayout)
  {
    this.layout = paramAdFlipLayout;
  }

  @Override
  public void run()
  {
    synchronized (this.layout.viewPager)
    {
      // Wraps around: with 3 ads, index 2 becomes 0. With no ads there is nothing to flip.
      if (this.layout.adInfos.size() == 0)
        return;
      this.layout.currentIndex = (this.layout.currentIndex + 1) % this.layout.adInfos.size();
      this.layout.handler.obtainMessage().sendToTarget();
    }
  }
}
