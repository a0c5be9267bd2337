/*
 * Handles a choice in a group chat member's menu, acting on the member at the position the menu
 * was opened for; code 1 asks to remove the member, and code 2 invites them again.
 */
package com.dorrerel.superphone.group.view;

import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.OnMenuItemSelectListener;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.entity.UserChatState;

/**
 * A member's menu in the group chat: 1 移除 asks to remove the member, 2 重拨 invites the member
 * again.
 */
class MemberMenuListener implements OnMenuItemSelectListener {

    final GroupChattingActivity activity;
    final int position;

    MemberMenuListener(GroupChattingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSelect(int code, MenuDialog menu, Object caller, Object userData) {
        // The member list may have changed since the menu opened, so an index now out of range
        // does nothing.
        if (position < 0 || position >= activity.userList.size()) {
            return;
        }
        GroupUserEntity member = activity.userList.get(position);
        if (code == 1) {
            activity.showRemoveDialog(member);
        } else if (code == 2 && activity.callManager != null) {
            // Invites the member again through the call manager, marks them as waiting, and
            // redraws the list so the new state shows.
            activity.callManager.addMembers(new String[] { member.getUserid() });
            member.setUserChatState(UserChatState.CallingWaiting);
            activity.memberAdapter.notifyDataSetChanged();
        }
    }
}
