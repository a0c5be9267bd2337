/*
 * Shows AdFlipLayout's prebuilt views as pager pages. The page count is the ad count, and
 * instantiateItem takes the view at the ad's position and fills it in. An image ad loads its
 * content as an image address with memory and disk caching, and a text ad shows its content
 * underlined in its own colors or the defaults. Each page is the view itself, so destroying a page
 * only detaches it, and adViews keeps it for reuse.
 */
package com.dorrerel.superphone.ad.view.layout;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.common.util.StringUtils;

class FlipPagerAdapter extends PagerAdapter
{
  final AdFlipLayout layout;

  FlipPagerAdapter(AdFlipLayout paramAdFlipLayout)
  {
    this.layout = paramAdFlipLayout;
  }

  @Override
  public int getCount()
  {
    return this.layout.adInfos.size();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    ((ViewPager)container).removeView((View)object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    View pageView = null;
    FlipAdInfo localFlipAdInfo = (FlipAdInfo)this.layout.adInfos.get(position);
    if (localFlipAdInfo.getCttype().equals("1"))
    {
      ImageView localImageView = (ImageView)this.layout.adViews.get(position);
      pageView = localImageView;
      // A view can have only one parent, and addView throws if it still has one, so a reused page
      // is detached first.
      if (pageView.getParent() != null)
        ((ViewPager)container).removeView((View)pageView);
      ((ViewPager)container).addView((View)pageView, 0);
      ImageLoader.getInstance().displayImage(localFlipAdInfo.getContent(), localImageView, new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build());
      localImageView.setOnClickListener(new ImageClickListener(this, localFlipAdInfo));
    }
    else if (localFlipAdInfo.getCttype().equals("0"))
    {
      TextView localTextView = (TextView)this.layout.adViews.get(position);
      pageView = localTextView;
      if (pageView.getParent() != null)
        ((ViewPager)container).removeView((View)pageView);
      ((ViewPager)container).addView((View)pageView, 0);
      // Color.parseColor throws IllegalArgumentException on a string it cannot read, so bgcolor
      // and fontcolor must be color strings such as #ffe797.
      if (!StringUtils.isEmpty(localFlipAdInfo.getBgcolor()))
        localTextView.setBackgroundColor(Color.parseColor(localFlipAdInfo.getBgcolor()));
      else
        localTextView.setBackgroundColor(Color.parseColor("#ffe797"));
      if (!StringUtils.isEmpty(localFlipAdInfo.getFontcolor()))
        localTextView.setTextColor(Color.parseColor(localFlipAdInfo.getFontcolor()));
      else
        localTextView.setTextColor(Color.parseColor("#9f5000"));
      // The content is parsed as HTML, so any markup inside it is rendered rather than shown as
      // text.
      localTextView.setText(Html.fromHtml("<u>" + localFlipAdInfo.getContent() + "</u>"));
      localTextView.setOnClickListener(new TextClickListener(this, localFlipAdInfo));
    }
    else if (localFlipAdInfo.getCttype().equals("2"))
    {
    }
    return pageView;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  @Override
  public int getItemPosition(Object object)
  {
    // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
    // pages. New ads take effect through setAds, which installs a new adapter.
    return super.getItemPosition(object);
  }
}
