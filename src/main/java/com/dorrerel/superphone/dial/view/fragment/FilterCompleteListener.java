/*
 * Runs after each T9 filter pass to update the fragment's views: it starts a number-location
 * lookup for inputs of three or more characters, and chooses between the result list and the
 * no-result action list.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.view.View;
import android.widget.Filter;

import com.dorrerel.superphone.common.app.task.NumberQueryTask;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;

class FilterCompleteListener implements Filter.FilterListener {
    final T9SearchResultFragment fragment;

    FilterCompleteListener(T9SearchResultFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public void onFilterComplete(int count) {

        final String inputNumber = fragment.inputNumber;

        if (inputNumber.length() >= 3) {
            //启动调用归属地接口
            NumberQueryTask task = new NumberQueryTask(fragment);
            // The fragment, which implements MapCallback, is handed to the task; inputs shorter
            // than three characters instead blank and hide the location line.
            task.execute(new String[]{ inputNumber});
        } else {
            fragment.phoneAddrTextView.setText("");
            fragment.phoneAddrTextView.setVisibility(View.INVISIBLE);
        }

        final ContactInfo contact = ContactCacheUtils.findContactByPhone(inputNumber);
        // Example: input "138" with count 0 shows the action list, which hides the button; count 4
        // with no cached contact for the number hides the action list and shows the button.
        fragment.noResultListView.setVisibility(count == 0 && inputNumber.length() > 0 ? View.VISIBLE : View.GONE);
        /**
         * 当noResultListView可见 或 已经存在联系人时，隐藏rightButton
         */
        fragment.rightButton.setVisibility(fragment.noResultListView.getVisibility() == View.GONE && contact == null ? View.VISIBLE : View.GONE);
        fragment.resultListView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
