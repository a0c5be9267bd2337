/*
 * Handles taps on a text-line page of the ad banner. The ad bound at construction passes its url
 * to LinkClickSpan.handleUrl when that url is non-empty, and otherwise the tap does nothing.
 */
package com.dorrerel.superphone.ad.view.layout;

import android.view.View;

import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.common.util.LinkClickSpan;
import com.dorrerel.superphone.common.util.StringUtils;

class TextClickListener
  implements View.OnClickListener
{
  final FlipPagerAdapter adapter;
  final FlipAdInfo info;

  TextClickListener(FlipPagerAdapter paramFlipPagerAdapter, FlipAdInfo paramFlipAdInfo)
  {
    this.adapter = paramFlipPagerAdapter;
    this.info = paramFlipAdInfo;
  }

  @Override
  public void onClick(View v)
  {
    if (!StringUtils.isEmpty(this.info.getUrl()))
      LinkClickSpan.handleUrl(this.info.getUrl());
  }
}
