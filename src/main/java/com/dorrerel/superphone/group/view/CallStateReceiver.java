/*
 * Receives the call engine's broadcasts and network changes for GroupChattingActivity, and changes
 * its fields and state through its methods. Nothing is done once the screen is finishing, and
 * every event handled stamps lastEventTime. Network and black-screen events are handled before the
 * meeting filter, so they act whatever their sid. The remaining events act only when they concern
 * the screen's meeting.
 */
package com.dorrerel.superphone.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltezo.user.UserStatus;

import java.util.ArrayList;

/**
 * The call engine's news for the group chat screen (com.dorrerel.group.*.action, "gid" group id,
 * "sid" meeting id), and network changes.
 */
class CallStateReceiver extends BroadcastReceiver {

    final GroupChattingActivity activity;

    CallStateReceiver(GroupChattingActivity activity) {
        this.activity = activity;
    }

    /** News of another meeting than the screen's is left alone. */
    private boolean isOtherMeeting(Intent intent) {
        String sid = intent.getStringExtra("sid");
        // The filter applies only when both sid and the screen's meetCallId are non-empty; an
        // event missing either passes.
        return !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(activity.meetCallId) && !sid.equals(activity.meetCallId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || activity.isFinishing()) {
            return;
        }
        // The time is stamped before the meeting filter, so events from another meeting also count
        // as activity.
        activity.lastEventTime = System.currentTimeMillis();
        if ("com.dorrerel.net.change.action".equals(action)) {
            activity.updateNetworkPrompt();
            return;
        }
        if ("com.dorrerel.call.close.black.action".equals(action)) {
            activity.releaseWakeLock();
            return;
        }
        if (isOtherMeeting(intent)) {
            return;
        }
        if ("com.dorrerel.group.userstate.action".equals(action)) {
            ArrayList<UserStatus> statuses = intent.getParcelableArrayListExtra("groupUserStatusList");
            if (statuses != null) {
                activity.handleUserStatus(statuses);
            }
        } else if ("com.dorrerel.group.return.groupid.action".equals(action)) {
            // A non-empty group id replaces the screen's groupId, and meeting info is requested
            // again for it.
            String gid = intent.getStringExtra("gid");
            if (!TextUtils.isEmpty(gid)) {
                activity.groupId = gid;
                activity.requestMeetInfo();
            }
        } else if ("com.dorrerel.group.entered.action".equals(action)) {
            // hasJoinedFlag makes the start steps run once: call start, volume, audio helper and
            // the in-call text. Later entered events only reload meeting info.
            if (!activity.hasJoinedFlag) {
                activity.hasJoinedFlag = true;
                activity.markCallStart();
                activity.saveVolume();
                activity.toggleAudioHelper(true);
                activity.stateText.setText("通话中");
                activity.tipsText.setVisibility(android.view.View.VISIBLE);
            }
            activity.requestMeetInfo();
        } else if ("com.dorrerel.group.ending.action".equals(action)) {
            // hasLeftFlag is set before clearPendingState and onGroupEnded run, so both see the
            // call as left.
            activity.hasLeftFlag = true;
            activity.clearPendingState();
            activity.onGroupEnded();
        } else if ("com.dorrerel.group.low.version.action".equals(action)) {
            activity.tipsText.setVisibility(android.view.View.VISIBLE);
            activity.tipsText.setText("对方客户端版本过低");
        } else if ("com.dorrerel.group.error.action".equals(action)
                || "com.dorrerel.group.inviting.error.action".equals(action)) {
            String content = intent.getStringExtra("content");
            // An empty content shows no toast.
            if (!TextUtils.isEmpty(content)) {
                activity.showToast(content);
            }
        }
    }
}
