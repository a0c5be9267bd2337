/*
 * Holds one group meeting: its call id, creation timestamp, creator id and the participants as an
 * ArrayList of GroupUserEntity. The no-arg form with setters and the four-argument constructor
 * fill the same fields, and the participant list stays null until one of them supplies it.
 */
package com.dorrerel.superphone.group.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 云集团会议实体
 *
 */

public class GroupMeetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String meetcallid = "";// 会议呼叫Id
    private String createtime = "";// 会议创建时间戳
    private ArrayList<GroupUserEntity> arrayList;
    private String createuserid = "";//会议创建者ID

    public GroupMeetEntity() {
        super();
    }

    /**
     * Argument order is id, time, creator, list, which differs from the field order above; since
     * time and creator are both strings, swapping them still compiles.
     */
    public GroupMeetEntity(String meetcallid, String createtime,
                           String createuserid,
                           ArrayList<GroupUserEntity> arrayList) {
        super();
        this.meetcallid = meetcallid;
        this.createtime = createtime;
        this.arrayList = arrayList;
        this.createuserid = createuserid;
    }

    public ArrayList<GroupUserEntity> getArrayList() {
        return arrayList;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public String getMeetcallid() {
        return meetcallid;
    }

    public void setArrayList(ArrayList<GroupUserEntity> arrayList) {
        this.arrayList = arrayList;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCreateuserid(String createuserid) {
        this.createuserid = createuserid;
    }

    public void setMeetcallid(String meetcallid) {
        this.meetcallid = meetcallid;
    }

    @Override
    public String toString() {
        // Omits createuserid; the list prints through ArrayList.toString, which calls
        // GroupUserEntity.toString for each member.
        return "GroupMeetEntity [meetcallid=" + meetcallid + ", createtime="
                + createtime + ", arrayList=" + arrayList + "]";
    }

}
