/*
 * A swipeable ad banner that advances on its own. setAds turns the ads into one page view each and
 * installs the pager adapter and page listener, and startFlipping schedules a timer over those
 * pages. Each tick runs on a background thread, advances currentIndex and messages the handler,
 * which then moves the pager on its own thread. adInfos, adViews, currentIndex and viewPager are
 * package-visible because those helper classes use them directly. With no ads, a tick does
 * nothing.
 */
package com.dorrerel.superphone.ad.view.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.ad.view.widget.MyViewPager;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdFlipLayout extends LinearLayout
{
  private Context context;
  private ScheduledExecutorService scheduler;
  private View rootView;
  /**
   * setAds stores the caller's list by reference, not a copy, and the adapter's page count follows
   * this list's size.
   */
  List<FlipAdInfo> adInfos = new ArrayList();
  List<View> adViews = new ArrayList();
  MyViewPager viewPager;
  /**
   * The timer writes this on the scheduler thread and the handler reads it. The timer wraps it
   * modulo the ad count.
   */
  int currentIndex = 0;
  /**
   * The no-argument Handler constructor binds to the Looper of the thread that builds this layout,
   * so pager moves run on that thread.
   */
  Handler handler = new FlipHandler(this);

  public AdFlipLayout(Context ctx)
  {
    super(ctx);
    this.context = ctx;
    initView();
  }

  public AdFlipLayout(Context ctx, AttributeSet attrs)
  {
    super(ctx, attrs);
    this.context = ctx;
    initView();
  }

  /**
   * Builds one view per ad, in ad order: an image for cttype "1" and a text line for cttype "0".
   * Any other cttype keeps an empty slot, so the adapter finds each ad's view at the ad's position.
   */
  public void setAds(List<FlipAdInfo> ads)
  {
    this.adInfos = ads;
    this.adViews.clear();
    for (int i = 0; i < this.adInfos.size(); i++)
    {
      FlipAdInfo adInfo = (FlipAdInfo)this.adInfos.get(i);
      if (adInfo.getCttype().equals("1"))
      {
        ImageView imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.adViews.add(imageView);
      }
      else if (adInfo.getCttype().equals("0"))
      {
        TextView textView = new TextView(this.context);
        textView.setHeight(AppUtils.dpToPx(this.context, 43.0F));
        textView.setPadding(AppUtils.dpToPx(this.context, 12.0F), 0, 0, 0);
        textView.setGravity(16);
        textView.setTextSize(14.0F);
        textView.setSingleLine(true);
        Drawable hornIcon = getResources().getDrawable(R.drawable.horn_icon);
        // setCompoundDrawables draws using the drawable's current bounds, so without this line the
        // horn icon would not appear.
        hornIcon.setBounds(0, 0, hornIcon.getMinimumWidth(), hornIcon.getMinimumHeight());
        textView.setCompoundDrawables(hornIcon, null, null, null);
        textView.setCompoundDrawablePadding(AppUtils.dpToPx(this.context, 5.0F));
        this.adViews.add(textView);
      }
      else if ((adInfo.getCttype().equals("2")) && (!StringUtils.isEmpty(adInfo.getContent())))
      {
      }
      if (this.adViews.size() <= i)
        this.adViews.add(null);
    }
    this.viewPager.setAdapter(new FlipPagerAdapter(this));
    this.viewPager.setOnPageChangeListener(new FlipPageChangeListener(this));
    // With one ad, swiping is turned off and the timer's wrap gives (0 + 1) % 1 = 0, so the banner
    // stays on that page.
    if (this.adInfos.size() == 1)
    {
      this.viewPager.setCurrentItem(0);
      this.viewPager.setPagingEnabled(false);
    }
  }

  private void initView()
  {
    this.rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_ad_flip, null);
    this.viewPager = ((MyViewPager)this.rootView.findViewById(R.id.ad_pages));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    addView(this.rootView, layoutParams);
  }

  public void startFlipping()
  {
    // Shutting down any earlier scheduler first stops repeated calls from leaving two timers on
    // one pager.
    if (this.scheduler != null)
    {
      this.scheduler.shutdown();
      this.scheduler = null;
    }
    this.scheduler = Executors.newSingleThreadScheduledExecutor();
    int i = StringUtils.toInt(new PrefsStore(this.context).getString("flip_ad_time"));
    // Fall back to a 5 second interval when no interval is stored
    if (i == 0)
      i = 5;
    // The first tick comes 4 seconds after start, then one every i seconds. For example, a stored
    // 8 gives ticks at 4, 12 and 20 seconds.
    this.scheduler.scheduleAtFixedRate(new FlipTimerTask(this), 4L, i, TimeUnit.SECONDS);
  }

  public void stopFlipping()
  {
    if (this.scheduler != null)
    {
      this.scheduler.shutdown();
      this.scheduler = null;
    }
  }
}
