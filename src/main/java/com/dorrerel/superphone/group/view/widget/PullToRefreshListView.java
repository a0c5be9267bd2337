package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrerel.superphone.group.view.widget.ILoadingLayout.State;

/**
 * A ListView under a pull-down header. When pulling is enabled, dragging the list down from its
 * top shows the header; letting go once the whole header shows starts a refresh, which
 * onPullDownRefreshComplete ends.
 */
public class PullToRefreshListView extends LinearLayout {

    /** Told when the list is pulled down far enough and let go. */
    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshListView refreshView);
    }

    private final HeaderLoadingLayout headerLayout;
    private final ListView listView;
    private OnRefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private float lastY = -1;
    private int headerHeight;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        headerLayout = new HeaderLoadingLayout(context);
        listView = new ListView(context);
        addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        headerLayout.setState(State.RESET);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        headerHeight = headerLayout.getMeasuredHeight();
        if (headerLayout.getState() != State.REFRESHING) {
            setHeaderOffset(0);
        }
    }

    /** offset 0 hides the header, headerHeight shows all of it. */
    private void setHeaderOffset(int offset) {
        setPadding(0, offset - headerLayout.getMeasuredHeight(), 0, 0);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /** Scrolls the list to the item at position, or to its end when position is past it. */
    public void scrollTo(int position) {
        listView.setSelection(position);
    }

    public void onPullDownRefreshComplete() {
        if (headerLayout.getState() == State.REFRESHING) {
            headerLayout.onRefreshComplete();
            headerLayout.setState(State.RESET);
            setHeaderOffset(0);
        }
    }

    private boolean listAtTop() {
        return listView.getCount() == 0 || (listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullRefreshEnabled || headerLayout.getState() == State.REFRESHING) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return lastY >= 0 && event.getY() - lastY > 10 && listAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullRefreshEnabled || lastY < 0) {
            return false;
        }
        int pulled = (int) Math.max(0, (event.getY() - lastY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderOffset(pulled);
                headerLayout.setState(pulled >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (headerLayout.getState() == State.RELEASE_TO_REFRESH) {
                    headerLayout.setState(State.REFRESHING);
                    setHeaderOffset(headerHeight);
                    if (refreshListener != null) {
                        refreshListener.onPullDownToRefresh(this);
                    }
                } else {
                    headerLayout.setState(State.RESET);
                    setHeaderOffset(0);
                }
                return true;
            default:
                return true;
        }
    }
}
