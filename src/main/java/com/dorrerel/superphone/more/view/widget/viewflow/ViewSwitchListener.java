package com.dorrerel.superphone.more.view.widget.viewflow;

import android.view.View;

/**
 * Told by a ViewFlow when it scrolls and when a page has become the current one.
 */
public interface ViewSwitchListener
{
    /**
     * @param view     the page now shown
     * @param position its index
     */
    void onSwitched(View view, int position);

    /**
     * The flow's horizontal and vertical scroll, and the previous ones.
     */
    void onScrolled(int x, int y, int oldx, int oldy);
}
