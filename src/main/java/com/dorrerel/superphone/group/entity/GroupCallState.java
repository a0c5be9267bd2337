/*
 * Lists the phases of a group call from idle through hanging up, each tied to a fixed int from 0
 * to 6 that getValue returns.
 */
package com.dorrerel.superphone.group.entity;

/**
 * 显示不同的云集团通讯状态
 *
 */



public enum GroupCallState {
    IDLE(0),                     // 空闲
    DIALING(1),                // 正在呼叫
    WAITING(2),                // 等待响应
    ALERTING(3),               // 对方响铃
    INCOMING(4),               // 来电振铃
    HOLDING(5),                  // 通话中
    ENDING(6),                     // 挂机中
    ;

    private int value;
    private GroupCallState(int value) {
        this.value = value;
    }
    public int getValue() {
        return this.value;
    }

}
