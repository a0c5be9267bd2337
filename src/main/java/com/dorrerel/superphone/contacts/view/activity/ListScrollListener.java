/*
 * Ties list scrolling to image loading and the side bar. Images pause while the user drags or
 * flings, and resume when the list settles. At that point a delayed task also lines up the side
 * bar with the first visible row.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

class ListScrollListener implements AbsListView.OnScrollListener {
    final ContactPopActivity activity;
    /**
     * True while the list is idle. SideBarSyncRunnable reads it after its 400 ms delay and skips
     * syncing if scrolling has started again.
     */
    boolean scrollIdle;

    ListScrollListener(ContactPopActivity activity) {
        this.activity = activity;
        this.scrollIdle = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            ContactPopActivity.isOpen = true;
            scrollIdle = false;
            // 滑动时暂停图片加载
            ImageLoader.getInstance().pause();
        } else if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            ContactPopActivity.isOpen = false;
            scrollIdle = true;
            // 同步sideBar右边滚动效果
            activity.listView.postDelayed(new SideBarSyncRunnable(this), 400L);
            // 恢复图片加载
            ImageLoader.getInstance().resume();
        } else if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
            // 惯性滚动时暂停图片加载
            ImageLoader.getInstance().pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
