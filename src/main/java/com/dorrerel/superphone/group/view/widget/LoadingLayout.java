/*
 * Base class that builds its content once, in the constructor, through createLoadingView. It turns
 * each real change of state into one call of an on... hook that subclasses override; every hook
 * does nothing here. The state starts as NONE.
 */
package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the pull-to-refresh header and footer: holds the view createLoadingView makes and calls
 * one of the on... methods on each change of state.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private View container;
    private State curState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from this constructor, so a subclass's own field initializers have not yet run
        // when its createLoadingView executes.
        container = createLoadingView(context, attrs);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /** Shows or hides the content. */
    public void show(boolean show) {
        // INVISIBLE rather than GONE keeps the content's space, so hiding it does not change the
        // layout's height.
        container.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setState(State state) {
        // Setting the current state again is ignored, so a hook never fires twice in a row for the
        // same state.
        if (curState != state) {
            State oldState = curState;
            curState = state;
            // The new state is stored before the hook runs, so getState inside a hook already
            // returns it.
            onStateChanged(state, oldState);
        }
    }

    @Override
    public State getState() {
        return curState;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPulling();
                break;
            case RELEASE_TO_REFRESH:
                onReadyToRelease();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            // NONE has no hook.
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPulling() {
    }

    protected void onReadyToRelease() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    /** The refresh has ended; the header shows its result. */
    protected void onRefreshComplete() {
    }
}
