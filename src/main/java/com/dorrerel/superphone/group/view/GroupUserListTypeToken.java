package com.dorrerel.superphone.group.view;

import com.google.gson.reflect.TypeToken;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The type of the member list passed to the member picker as userListJson.
 */
class GroupUserListTypeToken extends TypeToken<List<GroupUserEntity>> {

    final SelectGroupMemberActivity activity;

    GroupUserListTypeToken(SelectGroupMemberActivity activity) {
        this.activity = activity;
    }

    Type getListType() {
        return getType();
    }
}
