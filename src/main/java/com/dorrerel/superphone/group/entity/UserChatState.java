package com.dorrerel.superphone.group.entity;

/**
 * 成员 状态
 *
 */

public enum UserChatState {
    /**
     * Values start at -1, so each value is its ordinal minus one. Use getValue, not ordinal(),
     * wherever the number matters.
     */
    UnknownState(-1),                   //未知
    CallingWaiting(0),                    // 成员呼叫等待中
    RingingWaiting(1),                    // 成员响铃等待中
    UserBusying(2),                           // 成员忙
    RefuseState(3),                       //拒绝
    ConnectionTimeout(4),                 //呼叫超时 (连接超时)
    NotOnline(5),                             //服务错误/通话中/被云集团成员关闭 (未在线)
    VersionNotSupported(6),               //不支持此版本服务 (提示版本不相应)
    Online(7),                          // 在线
    Offline(8),                         // 不在线(离线)
    EnterChatRoom(9),                      //已在云集团中，可以进行聊天
    /**
     * parseCallstatus never yields this state or any after it, so in GroupUserEntity these come
     * only through setUserChatState.
     */
    FetchingChatMic(10),                   //申请发言中
    FetchChatMic(11),                        //发言或则发言中
    Chatting(12),                            //发言中
    LeaveChatRoom(13);                       //退出，进行中处理为不能申请发言，不显示自己头像
    private int value;

    private UserChatState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
