package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.service.GroupMemberRequest;

import java.util.ArrayList;

/**
 * "确定" of the remove dialog: the member is taken out of the group; the answer comes back to the
 * screen as request REQUEST_SELECT_FRIEND_CODE with the removed id.
 */
class RemoveConfirmListener implements DialogCallback {

    final GroupChattingActivity activity;
    final GroupUserEntity member;

    RemoveConfirmListener(GroupChattingActivity activity, GroupUserEntity member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onPick(DialogPick pick, CustomizeDialog dialog, Object tag1, Object tag2) {
        if (pick == DialogPick.ok) {
            ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(member.getUserid());
            new GroupMemberRequest(activity, GroupChattingActivity.REQUEST_SELECT_FRIEND_CODE)
                    .start(activity.groupId, userIds);
        }
    }
}
