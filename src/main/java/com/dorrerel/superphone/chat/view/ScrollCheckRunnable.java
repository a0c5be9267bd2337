/*
 * Runnable posted by ChatScrollListener after 200 ms, holding a reference to that listener.
 */
package com.dorrerel.superphone.chat.view;

class ScrollCheckRunnable implements Runnable {
    final ChatScrollListener listener;

    ScrollCheckRunnable(ChatScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
