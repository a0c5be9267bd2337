/*
 * Builds the list of friends that can still be picked for a group. The task copies the loaded
 * friend list and drops the ids already chosen. It then turns each remaining friend into a
 * GroupUserEntity with its sort letter and sorts them with GroupUserComparator2. Finally it
 * records where each letter's section starts, for an index bar. No request is made, so the error
 * is always 0, and the map reaches the callback on the main thread.
 */
package com.dorrerel.superphone.group.task;

import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.entity.GroupUserEntity;
import com.dorrerel.superphone.group.util.GroupUserComparator2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the pickable friends from the loaded friend list, leaving out the ids already chosen.
 * result: the members sorted by letter; letterMaps: each sort letter to its first position.
 */
public class GroupSelectedFriendsTask extends GroupRequest {

    public GroupSelectedFriendsTask(ResultCallback callback, int code) {
        super(callback, code);
    }

    /**
     * Ids are matched against String.valueOf(friend.userId), so they must be plain decimal
     * strings. A null list excludes nothing.
     */
    public void start(List<String> selectedIds) {
        execute(selectedIds);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        List<String> selectedIds = (List<String>) params[0];
        // The loop walks a snapshot of AppState.friends, so changes to the shared list made
        // elsewhere during this background run do not disturb the iteration.
        List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>(AppState.friends);
        List<GroupUserEntity> users = new ArrayList<GroupUserEntity>();
        for (DorrerelFriend friend : friends) {
            String userId = String.valueOf(friend.userId);
            if (selectedIds != null && selectedIds.contains(userId)) {
                continue;
            }
            GroupUserEntity user = new GroupUserEntity(userId, friend.username, friend.nickname, 0,
                    friend.smallHeadPicUrl);
            user.setRemark(friend.remark);
            user.setMappingContactShowName(friend.mappingContactShowName);
            user.setFriendFlag(true);
            // Setting the letter here means GroupUserComparator2 never falls back to the name's
            // first letter for these members.
            user.setSortLetters(FriendListHelper.getSortLetter(friend));
            users.add(user);
        }
        Collections.sort(users, new GroupUserComparator2());
        // Equal letters sit together after the sort, so the first index of each letter is the
        // start of its section. For example, letters A, A, B, # give {A:0, B:2, #:3}, kept in that
        // order by the LinkedHashMap.
        Map<String, Object> letterMaps = new LinkedHashMap<String, Object>();
        for (int i = 0; i < users.size(); i++) {
            String letter = users.get(i).getSortLetters();
            if (!letterMaps.containsKey(letter)) {
                letterMaps.put(letter, Integer.valueOf(i));
            }
        }
        // answer(null, ...) would record error -2 for the missing body, so it is replaced with
        // success.
        Map<String, Object> map = answer(null, users);
        map.put("error", new BaseEntityInfo(0, ""));
        map.put("letterMaps", letterMaps);
        return map;
    }
}
