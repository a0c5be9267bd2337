/*
 * Adds a pull-down refresh header and a pull-up load-more footer to a list. initView must run
 * before use: it builds both views, registers this class as the list's own scroll listener, and
 * passes scroll events on to whatever listener the client sets. Moves during a touch resize the
 * header or the footer. Lifting past the threshold starts a refresh or a load through
 * ListLoadListener, and one shared Scroller then animates the header height or the footer margin
 * back, with scrollTarget choosing which.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorrerel.superphone.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 marks that no previous y is known, so the first touch event seen supplies one.
	 */
	private float lastY = -1; 
	private Scroller scroller; 
	private OnScrollListener scrollListener; 
	private ListLoadListener listener; 
	private boolean headerEnabled = false; 
	boolean headerRefreshing = false;
	private boolean footerEnabled = false; 
	private boolean footerLoading = false; 
	private boolean footerAdded = false; 
	/**
	 * Item count from onScroll, which counts the header and footer views, so position
	 * totalItemCount - 1 is the footer.
	 */
	private int totalItemCount;
	private int scrollTarget;
	private Context context = null;
	
	RelativeLayout headerContent;
	private XListViewHeader header;
	private XListViewFooter footer;
	private TextView timeText;
	private LinearLayout timeBox;
	ImageView successImage;
	private ProgressBar progressBar;
	private TextView hintText;
	
	/**
	 * Header height in px that a pull must exceed to trigger a refresh.
	 */
	int pullThreshold;

	public XListView(Context context) {
		super(context);
		this.context = context;
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void initView() {
		setCacheColorHint(Color.parseColor("#00000000"));
		setHeaderDividersEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registered through super because setOnScrollListener is overridden to store the client's
		// listener instead.
		super.setOnScrollListener(this);
		header = new XListViewHeader(context);
		header.setClickable(false);
		headerContent = (RelativeLayout) header
				.findViewById(R.id.xlistview_header_content);
		timeText = (TextView) header.findViewById(R.id.xlistview_header_time);
		timeBox = (LinearLayout) header
				.findViewById(R.id.xlistview_header_time_box);
		successImage = (ImageView) header.findViewById(R.id.xlistview_header_suc);
		hintText = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(header, null, false);

		footer = new XListViewFooter(context);
		footer.setClickable(false);
		// The flag stops a second initView call from adding the footer twice.
		if (footerAdded == false) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		header.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
	}
	
	public void setPullRefreshEnabled(boolean enable) {
		headerEnabled = enable;
		if (!headerEnabled) {
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	public void showRefreshSuccess(){
		successImage.setVisibility(View.VISIBLE);
		timeBox.setVisibility(View.GONE);
		hintText.setText(R.string.xlistview_header_refreshsuc);
		progressBar.setVisibility(View.GONE);
		hintText.postDelayed(new XListViewRefreshTask(this), 1700L);
	}

	public void setHeaderTime(String time) {
			timeText.setText(time);
	}

	// 通知滚动位置监听接口
	private void notifyScrollListener() {
		if (scrollListener instanceof ListScrollListener) {
			ListScrollListener sl = (ListScrollListener) scrollListener;
			sl.addFooter(this);
		}
	}

	// 头部下拉
	private void updateHeader(float delta) {
		// The header grows by the damped delta; while refreshing, it only changes size and stays
		// in state 2.
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (headerEnabled && !headerRefreshing) {
			if (header.getVisibleHeight() > pullThreshold) {
				header.setState(1); // 松开刷新
			} else {
				header.setState(0); // 普通状态
			}
		}
		// Keeps the list pinned to its first row so the growing header stays in view.
		setSelection(0);
	}

	final void resetHeader() {
		int height = header.getVisibleHeight();
		// Does nothing when the header is hidden, or when it is refreshing and no taller than the
		// threshold, which leaves it at its refreshing size.
		if (height != 0 && (!headerRefreshing || height > pullThreshold)) { 
			int finalHeight = 0;
			if (headerRefreshing && height > pullThreshold) {
				finalHeight = pullThreshold;
			}
			scrollTarget = 0; 
			// Animates from the current height to the target over 400 ms; refreshing at 200 px
			// with a threshold of 120 scrolls by -80 and rests at 120, and in every other case the
			// header returns to 0.
			scroller.startScroll(0, height, 0, finalHeight - height, 400);
			invalidate();
		}
	}

	private void updateFooter(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		if (footerEnabled && !footerLoading) {
			// A margin above 50 px means that letting go will start loading.
			if (height > 50) { 
				footer.setState(1); // 松开加载
			} else {
				footer.setState(0); // 普通状态
			}
		}
		footer.setBottomMargin(height);
	}

	private void resetFooter() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) { 
			scrollTarget = 1;
			// Animates the margin back to 0 over 400 ms through computeScroll.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		footerLoading = true;
		footer.setState(2); // 加载中
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY(); 
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: 
			// The delta uses raw screen coordinates, so the list's own scrolling does not affect
			// it.
			final float deltaY = ev.getRawY() - lastY; 
			lastY = ev.getRawY(); 
			if (headerEnabled && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds drag resistance: a 90 px drag grows the header by 50 px.
				updateHeader(deltaY / 1.8f); 
				notifyScrollListener();
				
			} else if (footerEnabled && getLastVisiblePosition() == (totalItemCount - 1)
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooter(-deltaY / 1.8f); 
			}
			break;
		// Every other action, including up and cancel, ends the gesture and settles the header or
		// the footer.
		default: 
			lastY = -1; 
			if (getFirstVisiblePosition() == 0) {
				if (headerEnabled && header.getVisibleHeight() > pullThreshold
						&& headerRefreshing == false) {
					headerRefreshing = true;

					// The time row is shown only when a time text has been set.
					if(!timeText.getText().toString().trim().equals(""))
						timeBox.setVisibility(View.VISIBLE);
					
					header.setState(2); // 刷新中
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeader();
			} else if (getLastVisiblePosition() == (totalItemCount - 1)) {
				if (footerEnabled
						&& footer.getBottomMargin() > 50
						&& !footerLoading) {
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller != null) {
			// Each frame copies the Scroller's current value into the header or the footer and
			// asks for another frame, until the animation ends.
			if (scroller.computeScrollOffset()) {
				if (scrollTarget == 0) {
					header.setVisibleHeight(scroller.getCurrY());
				} else {
					footer.setBottomMargin(scroller.getCurrY());
				}
				postInvalidate();
				notifyScrollListener();
			}
		}

		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setRefreshListener(ListLoadListener l) {
		listener = l;
	}

}
