/*
 * Pull-to-refresh container. init creates the subclass's refreshable view and then lets the
 * subclass place the header inside it. The touch handlers decide when a downward drag belongs to
 * this layout and resize the header as the finger moves. The refreshing flag blocks new pulls
 * until onRefreshComplete clears it.
 */
package com.dorrerel.superphone.more.view.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding the refreshable view, which holds a hint header (a list as its first
 * row). Pulling down while the refreshable view is at its top opens the header; letting go
 * past the threshold starts a refresh and calls the listener, onRefreshComplete closes the header
 * again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	/**
	 * The header grows half as far as the finger moves: a 200 pixel drag opens it 100 pixels.
	 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private TextView headerView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private float initialY;
	private float lastY;
	private int touchSlop;
	/**
	 * Pixel value of 50dp. It is both the release threshold and the height the header keeps while
	 * refreshing.
	 */
	private int headerHeight;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");

		// The refreshable view must exist before addHeader runs, since the subclass places the
		// header inside it. Height 0 with weight 1 makes it fill the layout.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addHeader(headerView);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Places the hint header, whose LinearLayout height the pull sets, at the refreshable view's top.
	 */
	protected abstract void addHeader(TextView header);

	/**
	 * True when the refreshable view shows its first item at its top edge.
	 */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * The owner must call this when its refresh ends; until then refreshing stays true and
	 * canPullStart refuses every pull.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		headerView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private boolean canPullStart() {
		return mode == Mode.PULL_FROM_START && !refreshing && isReadyForPullStart();
	}

	private void setHeaderHeight(int height) {
		// The cast needs the header to sit in a LinearLayout, as addHeader requires.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the touch slop, starting from the top and while idle,
			// starts a drag. Returning true then takes the rest of the gesture away from the
			// child.
			if (!beingDragged && canPullStart() && event.getY() - initialY > touchSlop) {
				lastY = event.getY();
				beingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events that did not start a drag are left for other views.
		if (!beingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			lastY = event.getY();
			// Upward moves clamp to 0. A 240 pixel drag gives 120, which is past a 100 pixel
			// threshold (50dp at density 2), so the hint changes to release.
			int pulled = (int) Math.max(0, (lastY - initialY) / FRICTION);
			setHeaderHeight(pulled);
			headerView.setText(pulled >= headerHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// Uses the last move position and the same threshold as the hint text, so letting go
			// refreshes exactly when the header says release.
			if ((lastY - initialY) / FRICTION >= headerHeight) {
				refreshing = true;
				headerView.setText("正在刷新...");
				setHeaderHeight(headerHeight);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else {
				// A pull short of the threshold closes the header and starts no refresh.
				setHeaderHeight(0);
			}
			return true;
		}
		// While dragging, every other action is consumed too.
		return true;
	}
}
