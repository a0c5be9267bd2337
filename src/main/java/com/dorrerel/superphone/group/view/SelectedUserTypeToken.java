package com.dorrerel.superphone.group.view;

import com.google.gson.reflect.TypeToken;
import com.dorrerel.superphone.group.entity.GroupUserEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type of the invited friends returned to the group chat screen as userListJson.
 */
class SelectedUserTypeToken extends TypeToken<ArrayList<GroupUserEntity>> {

    final GroupChattingActivity activity;

    SelectedUserTypeToken(GroupChattingActivity activity) {
        this.activity = activity;
    }

    Type getListType() {
        return getType();
    }
}
