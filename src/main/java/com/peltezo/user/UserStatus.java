package com.peltezo.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member's status in a group call, as the call engine reports it in the
 * com.dorrerel.group.userstate.action broadcast. Every int field is -1 when the report does not
 * carry it. The fields are written in the order UserStatusCreator reads them.
 */
public class UserStatus implements Parcelable {

    public static final Parcelable.Creator CREATOR = new UserStatusCreator();

    /** 成员ID */
    String userId = "";
    /** 呼叫状态: 1 已进入, 180, 183, 401, 402, 403, 404, 405, 500, 602 */
    int state = -1;
    /** 在线状态: 1 上线, 0 下线 */
    int type = -1;
    /** 被移出: 1 成功, 其他 失败 */
    int level = -1;
    /** 退出: 1 成功, 其他 失败 */
    int progress = -1;
    /** 麦克风模式: 0 自动, 1 固定, 2 浮动 */
    int count = -1;
    /** 手机状态 */
    int total = -1;
    /** 麦克风状态 */
    int flags = -1;

    public UserStatus() {
    }

    public UserStatus(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getCallState() {
        return state;
    }

    public void setCallState(int callState) {
        this.state = callState;
    }

    public int getOnlineState() {
        return type;
    }

    public int getRemoveState() {
        return level;
    }

    public int getLeaveState() {
        return progress;
    }

    public void setLeaveState(int leaveState) {
        this.progress = leaveState;
    }

    public int getMic() {
        return count;
    }

    public int getSystemPhoneState() {
        return total;
    }

    public int getMicState() {
        return flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeInt(progress);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeInt(this.flags);
    }
}
