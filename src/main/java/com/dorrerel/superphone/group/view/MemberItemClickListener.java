package com.dorrerel.superphone.group.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a member picks or unpicks it; the button shows how many are picked.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final SelectGroupMemberActivity activity;

    MemberItemClickListener(SelectGroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.memberAdapter.toggle(position);
        activity.createButton.setText("确定(" + activity.memberAdapter.getSelectedCount() + ")");
    }
}
