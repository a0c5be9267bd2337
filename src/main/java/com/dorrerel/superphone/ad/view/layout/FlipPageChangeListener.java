package com.dorrerel.superphone.ad.view.layout;

import android.support.v4.view.ViewPager;

/**
 * Keeps the timer's index on the page the user swiped to, so the next flip goes on from there.
 */
class FlipPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final AdFlipLayout layout;

  FlipPageChangeListener(AdFlipLayout paramAdFlipLayout)
  {
    this.layout = paramAdFlipLayout;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    synchronized (this.layout.viewPager)
    {
      this.layout.currentIndex = position;
    }
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }
}
