/*
 * Re-filters the T9 results and resizes the title font whenever the title text changes.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.text.Editable;

import com.dorrerel.superphone.common.util.TextWatcherAdapter;

class InputTextWatcher extends TextWatcherAdapter {
    final T9SearchResultFragment fragment;

    InputTextWatcher(T9SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Filters on the stored inputNumber rather than s, because the title may show a shortened form
     * of it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 这里是执行过滤
        fragment.resultAdapter.getFilter().filter(fragment.inputNumber, fragment.filterListener);

        // 调整字体，防止超出一行
        final String text = s.toString();
        final int len = text.length();
        // Texts of 14 or more characters use 22 instead of 24; a shortened 16-character title
        // therefore always uses 22.
        final float size = len >= 14 ? 22f : 24f;
        fragment.titleTextView.setTextSize(size);
    }
}
