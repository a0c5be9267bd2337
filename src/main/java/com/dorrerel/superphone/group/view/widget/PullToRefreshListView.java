package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrerel.superphone.group.view.widget.ILoadingLayout.State;

/**
 * A ListView under a pull-down header, which is kept hidden above the list: the group chat
 * screen, which uses it, turns pulling off.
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
        setPadding(0, -headerLayout.getMeasuredHeight(), 0, 0);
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
}
