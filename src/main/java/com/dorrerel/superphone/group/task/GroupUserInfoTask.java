/*
 * Parses the user id as a number, fetches the profile through ServerApi and reads it with
 * ServerDataParser. It then builds a member from it and adds this phone's friend data. Success
 * gives error 0; any failure gives -2 with the fixed message and a null result.
 */
package com.dorrerel.superphone.group.task;

import com.dorrerel.superphone.common.api.HttpConfig;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one user's profile (user/get_userinfo.php) as a group member. result: GroupUserEntity
 * with snickname and imageurl, or null.
 */
public class GroupUserInfoTask extends GroupRequest {

    public GroupUserInfoTask(ResultCallback callback, int code) {
        super(callback, code);
    }

    public void request(String userId) {
        execute(userId);
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        String userId = (String) params[0];
        GroupUserEntity user = null;
        try {
            // An id that is not a number throws NumberFormatException, which ends as the -2 error
            // with no request made.
            HttpConfig http = ServerApi.getUserInfo(Long.parseLong(userId));
            // The same test as GroupParser.body: the token is parsed only when retry is true and
            // timeoutMs is 200.
            if (http.retry.booleanValue() && http.timeoutMs == 200) {
                DorrerelFriend friend = new ServerDataParser().parseFriendDetail(http.token);
                if (friend != null) {
                    user = new GroupUserEntity(userId, friend.username, friend.nickname, 2, friend.smallHeadPicUrl);
                    GroupParser.fillFriendInfo(user);
                }
            }
        } catch (NumberFormatException e) {
            user = null;
        }
        // The map is built by hand rather than with answer(), because the answer is not a group
        // JSON body that GroupParser.error could read.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("error", user != null ? new BaseEntityInfo(0, "") : new BaseEntityInfo(-2, "获取用户信息失败"));
        map.put("result", user);
        return map;
    }
}
