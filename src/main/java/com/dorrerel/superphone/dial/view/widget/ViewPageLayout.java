/*
 * Builds a seven-page image carousel with a dot indicator, a tip text and an action button from an
 * inflated layout, then adds it to this RelativeLayout. The adapter reports Integer.MAX_VALUE
 * pages and maps every position modulo seven onto the same seven ImageViews. It starts at 1400, so
 * the user can swipe in either direction. A single-thread scheduler ticks every four seconds and,
 * while touched is false, posts a message that the handler turns into a move to the next page.
 * Selecting a page refreshes the dots and the tip. A mostly horizontal fling on the tip box, or a
 * button click, reports event 1 to eventListener.
 */
package com.dorrerel.superphone.dial.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.callback.EventCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPageLayout extends RelativeLayout implements View.OnTouchListener {

	ViewPager pager;
	LinearLayout pageIndicator;

	TextView tipTextView;
	Button actionButton;
	private LinearLayout exBoxLayout;
	private ImageView imageView0 ;
	private ImageView imageView1 ;
	private ImageView imageView2 ;
	private ImageView imageView3 ;
	private ImageView imageView4 ;
	private ImageView imageView5 ;
	private ImageView imageView6 ;

	Handler handler;
	Message message;
	int[] tipTextIds = { R.string.t9_tip_text11, R.string.t9_tip_text13,
			R.string.t9_tip_text12,			
			R.string.t9_tip_text1, R.string.t9_tip_text2,
			R.string.t9_tip_text3, R.string.t9_tip_text4, R.string.t9_tip_text5 };

	ImageView[] pageImages = new ImageView[7];

	/**
	 * 7 * 200 = 1400, and 1400 % 7 is 0, so the pager opens on the first image with 1400 pages of
	 * room to swipe back.
	 */
	int initialPosition = pageImages.length * 200;
	private ScheduledExecutorService autoScrollExecutor = null;

	public EventCallback eventListener;
    private GestureDetector gestureDetector = null;
    /**
     * Written on the UI thread by the page listener and read on the scheduler thread, hence
     * volatile.
     */
    volatile boolean touched = false;
    /**
     * Set by onTouch before the detector runs: 2 for the tip box, 1 for any page image; onFling
     * acts only on 2.
     */
    int touchType = 0;
	final int startMargin = 20;
	final int endMargin = 20;
	Context context;
	  
    public ViewPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int i) {

			i = i % pageImages.length;
			initSelectedIndicator(i);

			updateTipTextView(i);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Any state other than dragging, such as settling or idle, clears touched, so the next
		// tick can move the page again.
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// pause auto scrolling while the user drags the pager
			touched = arg0 == ViewPager.SCROLL_STATE_DRAGGING;
		}
	};

    private void initViews() {
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){

            // Returning true on down keeps the detector following the gesture, so a later fling
            // can be recognized.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (touchType == 2) {
                		// This is float division, so a zero vertical velocity gives an infinite
                		// slope, which passes the test. For example, velocityX 1200 and velocityY
                		// 300 give a slope of 4, which is above 3.18 and counts as horizontal.
                		float slope = velocityX/velocityY;
                		float vX = Math.abs(velocityX);
                		// velocityX must also exceed the display density in pixels per second, for
                		// example 2.0 on a density-2 screen.
                		if ((vX > getResources().getDisplayMetrics().density) && (Math.abs(slope) > 3.18f)) {
                			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                			imm.hideSoftInputFromWindow(exBoxLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                			pager.setFocusable(true);
                			notifyEvent(true);
                		}
                }
                return false;
            }
            
        });
    	
        // Inflated with a null parent, so its root gets default params when addView attaches it at
        // the end.
        View view = LayoutInflater.from(context).inflate(R.layout.viewpage_linear_layout, null);
        
        imageView0 = new ImageView(context);
        imageView0.setScaleType(ScaleType.CENTER);
        imageView0.setOnTouchListener(this);
        imageView0.setTag("viewpagerimage0");
		pageImages[0] = imageView0;

		imageView1 = new ImageView(context);
		imageView1.setScaleType(ScaleType.CENTER);
		imageView1.setOnTouchListener(this);
		imageView1.setTag("viewpagerimage1");
		pageImages[1] = imageView1;

		imageView2 = new ImageView(context);
		imageView2.setScaleType(ScaleType.CENTER);
		imageView2.setOnTouchListener(this);
		imageView2.setTag("viewpagerimage2");
		pageImages[2] = imageView2;

		imageView3 = new ImageView(context);
		imageView3.setScaleType(ScaleType.CENTER);
		imageView3.setOnTouchListener(this);
		imageView3.setTag("viewpagerimage3");
		pageImages[3] = imageView3;

		imageView4 = new ImageView(context);
		imageView4.setScaleType(ScaleType.CENTER);
		imageView4.setOnTouchListener(this);
		imageView4.setTag("viewpagerimage4");
		pageImages[4] = imageView4;

		imageView5 = new ImageView(context);
		imageView5.setScaleType(ScaleType.CENTER);
		imageView5.setOnTouchListener(this);
		imageView5.setTag("viewpagerimage5");
		pageImages[5] = imageView5;

		imageView6 = new ImageView(context);
		imageView6.setScaleType(ScaleType.CENTER);
		imageView6.setOnTouchListener(this);
		imageView6.setTag("viewpagerimage6");
		pageImages[6] = imageView6;

		pager = (ViewPager) view
				.findViewById(R.id.dial_show_t9_img_pager);
		pageIndicator = (LinearLayout) view
				.findViewById(R.id.dial_show_t9_img_pagenum_t);

		// One LayoutParams instance with 9 pixel side margins is shared by all seven dots.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 9;
		lp.rightMargin = 9;

		for (int i = 0; i < pageImages.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(lp);
			imageView
					.setBackgroundResource(R.drawable.dial_show_t9_img_pagenum_unsel);
			pageIndicator.addView(imageView);
		}

		tipTextView = (TextView) view
				.findViewById(R.id.dial_show_t9_img_ex);
		actionButton = (Button) view
				.findViewById(R.id.dial_show_t9_img_ex2);
		actionButton.setOnClickListener(clickListener);
		exBoxLayout = (LinearLayout)view.findViewById(R.id.dial_show_t9_img_ex_box);
		exBoxLayout.setOnTouchListener(this);

		// Created while the view is built, so messages are handled on that thread's looper rather
		// than on the scheduler thread that sends them.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message message) {
				// Post-increment: the check sees the current item, and setCurrentItem receives the
				// next item with a smooth scroll.
				int i = pager.getCurrentItem();
				if (i++ >= Integer.MAX_VALUE) {
					i = initialPosition;
				}
				pager.setCurrentItem(i, true);
				initSelectedIndicator(i % pageImages.length);
				return false;
			}
		});

		pager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The key from instantiateItem is the page index 0 to 6, so the view is matched
				// against that index again here.
				return arg0 == pageImages[((Integer) arg1) % pageImages.length];
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pageImages[position % pageImages.length]);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				position = position % pageImages.length;
				container.addView(pageImages[position]);
				pageImages[position].setOnTouchListener(ViewPageLayout.this);				
				// The boxed page index, not the view, is the key passed back to isViewFromObject
				// and destroyItem.
				return position;
			}
		});

		pager.setOnPageChangeListener(pageChangeListener);

		pager.setCurrentItem(initialPosition);

		// Started here, and started again in onAttachedToWindow only after a detach has cleared
		// the executor.
		startAutoScroll();

		// Needs an Activity context. The pixel width picks a set of margins: 320 or less, 480 to
		// 719, or 720 and up, while widths from 321 to 479 keep the layout's own values. For
		// example, a width of 600 takes the middle branch.
		Display display = ((Activity)context).getWindowManager()
				.getDefaultDisplay();
		int screenWidth = display.getWidth();
		if (screenWidth <= 320) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) pager
					.getLayoutParams();
			rlp.topMargin = 6;
			pager.requestLayout();

			rlp = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
			rlp.topMargin = 2;
			pageIndicator.requestLayout();

			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) actionButton
					.getLayoutParams();
			ll.topMargin = 10;
			
			actionButton.requestLayout();

			ll = (LinearLayout.LayoutParams) tipTextView.getLayoutParams();
			ll.topMargin = 10;
			tipTextView.requestLayout();

		} else if (screenWidth >= 480 && screenWidth < 720) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) actionButton
					.getLayoutParams();
			ll.topMargin = 20;
			actionButton.requestLayout();

			ll = (LinearLayout.LayoutParams) tipTextView.getLayoutParams();
			ll.topMargin = 30;
			tipTextView.requestLayout();
		} else if (screenWidth >= 720) {
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) actionButton
					.getLayoutParams();
			ll.bottomMargin = 10;
			actionButton.requestLayout();

			ll = (LinearLayout.LayoutParams) tipTextView.getLayoutParams();
			ll.topMargin = 130;
			tipTextView.requestLayout();
		}
		addView(view);
    }

	private void startAutoScroll() {
		autoScrollExecutor = Executors.newSingleThreadScheduledExecutor();
		// With zero initial delay, the first tick fires as soon as scheduling starts. Each tick
		// only posts a message, so pager changes stay on the handler's thread.
		autoScrollExecutor.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				if (!touched) {
					handler.sendEmptyMessage(0);
				}
			}
		}, 0, 4, TimeUnit.SECONDS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScrollExecutor == null) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (autoScrollExecutor != null) {
			// shutdownNow stops future ticks, and removeMessages drops advances already queued, so
			// no page change runs after detach.
			autoScrollExecutor.shutdownNow();
			autoScrollExecutor = null;
		}
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			notifyEvent(true);
		}
	};

	void initSelectedIndicator(int selectedIndex) {
		// Exactly one dot, the one at selectedIndex, gets the selected drawable; an index outside
		// 0 to 6 leaves every dot unselected.
		for (int i = 0; i < pageIndicator.getChildCount(); i++) {
			View view = pageIndicator.getChildAt(i);
			if (i == selectedIndex) {
				view.setBackgroundResource(R.drawable.dial_show_t9_img_pagenum_sel);
			} else {
				view.setBackgroundResource(R.drawable.dial_show_t9_img_pagenum_unsel);
			}
		}
	}

	void updateTipTextView(int index) {
		if (tipTextIds != null) {
			tipTextView.setText(tipTextIds[index]);
		}
	}

	void notifyEvent(boolean isUp) {
		if (eventListener != null) {
			eventListener.onEvent(1, Boolean.valueOf(isUp));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the tip box is told apart by id. The detector's result is returned, so onDown's
		// true consumes the down event for the touched view.
		if (v.getId() == R.id.dial_show_t9_img_ex_box) {
			touchType = 2;
		} else {
			touchType = 1;
		}
        return gestureDetector.onTouchEvent(event);        
	}

}
