/*
 * Clears the dial input when run, by casting the fragment's parent to DialTopFragment2; callNumber
 * posts it 1.5 s after each call attempt.
 */
package com.dorrerel.superphone.dial.view.fragment;

class CallDelayRunnable implements Runnable {
    final T9SearchResultFragment fragment;

    CallDelayRunnable(T9SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 清除输入框内容
        ((DialTopFragment2) fragment.getParentFragment()).clearInput();
    }
}
