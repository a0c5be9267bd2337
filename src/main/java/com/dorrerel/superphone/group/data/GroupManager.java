package com.dorrerel.superphone.group.data;

import android.content.Intent;

import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.group.entity.GroupEntity;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups known on this phone (each loaded group with its members), kept for the life of the
 * process. Changes the open group screens show (name, head picture, message switch) are also
 * broadcast.
 */
public class GroupManager {

    private static GroupManager instance;

    private final Map<String, GroupEntity> groups = new LinkedHashMap<String, GroupEntity>();

    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    /** The groups are looked up in this same store. */
    public static GroupManager getGroupDao() {
        return getInstance();
    }

    /** The members are looked up in this same store. */
    public static GroupManager getMemberDao() {
        return getInstance();
    }

    public synchronized void saveGroup(GroupEntity group) {
        if (group != null && group.getGroupid() != null) {
            groups.put(group.getGroupid(), group);
        }
    }

    public synchronized GroupEntity getGroup(String groupId) {
        return groups.get(groupId);
    }

    public synchronized GroupUserEntity getMember(String groupId, String userId) {
        GroupEntity group = groups.get(groupId);
        if (group != null && group.getGroupUserList() != null) {
            for (GroupUserEntity user : group.getGroupUserList()) {
                if (user.getUserid().equals(userId)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The user as a member of any known group. */
    public synchronized GroupUserEntity findMember(String userId) {
        for (String groupId : groups.keySet()) {
            GroupUserEntity user = getMember(groupId, userId);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    public synchronized void deleteGroup(String groupId) {
        groups.remove(groupId);
    }

    public synchronized void updateLastModified(String groupId, String time) {
        GroupEntity group = groups.get(groupId);
        if (group != null) {
            group.setLastmodefied(time);
        }
    }

    /** state 0: a call of the group is going on, 1: none. */
    public synchronized void updateCallState(String groupId, String meetCallId, int state) {
        GroupEntity group = groups.get(groupId);
        if (group != null) {
            group.setCallcount(state == 0 ? Math.max(1, group.getCallcount()) : 0);
        }
    }

    public synchronized void updateUnreadFlag(String groupId, boolean unread) {
        GroupEntity group = groups.get(groupId);
        if (group != null) {
            group.setIsnew(unread ? 1 : 0);
        }
    }

    public void updateGroupName(String groupId, String groupName) {
        synchronized (this) {
            GroupEntity group = groups.get(groupId);
            if (group != null) {
                group.setGroupname(groupName);
            }
        }
        send(new Intent("com.dorrerel.group.update.name.action").putExtra("groupid", groupId)
                .putExtra("groupname", groupName));
    }

    /** uploaded false: the server does not have the new value yet. */
    public void updateAcceptMsg(String groupId, int acceptMsg, boolean uploaded) {
        saveAcceptMsg(groupId, acceptMsg);
    }

    public void saveAcceptMsg(String groupId, int acceptMsg) {
        synchronized (this) {
            GroupEntity group = groups.get(groupId);
            if (group != null) {
                group.setAcceptmsg(acceptMsg);
            }
        }
        send(new Intent("com.dorrerel.group.update.no.accept.action").putExtra("groupid", groupId)
                .putExtra("acceptmsg", acceptMsg));
    }

    public void onGroupAvatarChanged(String groupId) {
        send(new Intent("com.dorrerel.group.update.group.header.action").putExtra("groupid", groupId));
    }

    private static void send(Intent intent) {
        SuperphoneApplication.getAppContext().sendBroadcast(intent);
    }
}
