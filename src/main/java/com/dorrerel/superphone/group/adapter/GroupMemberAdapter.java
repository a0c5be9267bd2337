/*
 * Lists the members of a group call in one of two layouts, chosen by whether a self user id was
 * passed: chat rows when it was, grid tiles otherwise. The two- and three-argument constructors
 * display the caller's list directly, while the one-argument constructor owns an empty list that
 * setMembers fills by copying. Each view shows a name ("我" for the session user, plus a creator
 * tag), a state label from getStateText and a head picture. getName and getSelectedIds derive,
 * from the same list, a fallback group name and the ids to exclude from invitation.
 */
package com.dorrerel.superphone.group.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.entity.UserChatState;
import com.dorrerel.superphone.group.util.GroupNameUtils;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group call: rows with head picture, name and call state in the group chat
 * screen (built with the local user's id), tiles in the other screens' grids. The local user
 * shows as "我".
 */
public class GroupMemberAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<GroupUserEntity> members;
    private final String selfUserId;
    /**
     * Never null, because setCreatorId turns null into "".
     */
    private String creatorId = "";

    /** Rows of the group chat screen; the list is the screen's own. */
    public GroupMemberAdapter(List<GroupUserEntity> members, Activity activity, String selfUserId) {
        this.members = members;
        this.activity = activity;
        this.selfUserId = selfUserId;
    }

    /** Grid tiles over the given list. */
    public GroupMemberAdapter(List<GroupUserEntity> members, Activity activity) {
        this(members, activity, null);
    }

    /** Grid tiles over a list of its own, filled with setMembers. */
    public GroupMemberAdapter(Activity activity) {
        this(new ArrayList<GroupUserEntity>(), activity, null);
    }

    public void clear() {
        members.clear();
    }

    public void setMembers(List<GroupUserEntity> list) {
        // Passing the adapter's own list would otherwise clear it before copying and leave it
        // empty.
        if (list != members) {
            members.clear();
            members.addAll(list);
        }
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId == null ? "" : creatorId;
    }

    public int getMemberCount() {
        return members.size();
    }

    /** The members' names joined with "、", as a name for a group that has none. */
    public String getName() {
        StringBuilder name = new StringBuilder();
        for (GroupUserEntity member : members) {
            // Only the self id given at construction is skipped; with the grid constructors it is
            // null and no one is skipped. Example: members A, self, B give "A、B", and a list
            // holding only self gives "未知".
            if (member.getUserid().equals(selfUserId)) {
                continue;
            }
            if (name.length() > 0) {
                name.append("、");
            }
            name.append(getEntityName(member));
        }
        return name.length() == 0 ? "未知" : name.toString();
    }

    /** The ids of the members, who can't be invited again. */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (GroupUserEntity member : members) {
            ids.add(member.getUserid());
        }
        return ids;
    }

    public static DorrerelFriend findFriend(String userId) {
        try {
            // Long.parseLong throws NumberFormatException for null and for non-numeric ids, so
            // those give null instead of an exception.
            return FriendListHelper.findFriendById(Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getEntityName(GroupUserEntity entity) {
        // A non-empty friend name wins over the entity's show name.
        String name = GroupNameUtils.getFriendName(entity);
        return StringUtils.isEmpty(name) ? GroupNameUtils.getShowName(entity) : name;
    }

    static String getStateText(UserChatState state) {
        switch (state) {
            case CallingWaiting:
                return "呼叫中...";
            case RingingWaiting:
                return "振铃中...";
            case UserBusying:
                return "用户正忙";
            case RefuseState:
                return "已拒绝";
            case ConnectionTimeout:
                return "无人接听";
            case NotOnline:
                return "用户离线";
            case VersionNotSupported:
                return "版本过低";
            case Online:
                return "在线";
            case Offline:
                return "离线";
            // All four states of entering and holding the room show as being in a call.
            case EnterChatRoom:
            case FetchingChatMic:
            case FetchChatMic:
            case Chatting:
                return "通话中";
            case LeaveChatRoom:
                return "已退出";
            // States not listed above get an empty label.
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // selfUserId is final, so every view this adapter inflates uses the same layout and
            // recycled views always fit.
            convertView = LayoutInflater.from(activity).inflate(selfUserId != null
                    ? R.layout.group_chatting_member_item : R.layout.group_member_grid_item, parent, false);
        }
        GroupUserEntity member = members.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_member_head);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_member_name);
        TextView stateText = (TextView) convertView.findViewById(R.id.tv_member_state);
        // The "我" check uses the session's user id, not selfUserId, so it applies in the grid
        // layout too.
        String name = member.getUserid().equals(UserSession.getUserId()) ? "我" : getEntityName(member);
        // The creator tag comes from either the id given to setCreatorId or the entity's own flag.
        if (member.getUserid().equals(creatorId) || member.isCreater()) {
            name = name + "(发起人)";
        }
        nameText.setText(name);
        stateText.setText(getStateText(member.getUserChatState()));
        // Reset before loading, so a recycled view does not keep another member's picture.
        head.setImageResource(R.drawable.head_icon_1);
        if (!StringUtils.isEmpty(member.getImageurl()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(member.getImageurl(), head, AppUtils.createDisplayImageOptions());
        }
        return convertView;
    }
}
