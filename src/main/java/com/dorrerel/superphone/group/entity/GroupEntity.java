/*
 * Holds one group's profile: identity, name and image, counters for calls and members, flags for
 * message acceptance, pinning and newness, and an optional member list of GroupUserEntity.
 * Identity is the groupid alone: equals and hashCode both read only that field. Two instances with
 * the same id therefore match in sets, maps and list lookups even when every other field differs.
 * The class is Serializable, so its non-transient fields make up its stored or passed form.
 */
package com.dorrerel.superphone.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 云集团实体
 *
 */

public class GroupEntity implements Serializable {

    /**
     * Fixed at 1, so older serialized forms still load after fields change; a field missing from
     * the stream comes back as null or 0, not the initializers below, because field initializers
     * do not run on deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, not null, so a default instance can be compared by equals; setGroupid may
     * still store null, which hashCode maps to 0.
     */
    private String groupid = "";// 云集团唯一ID
    private String groupimage = "";// 头像
    private String groupname = "";// #云集团名称
    private int isgroupname = 0;// 是否自定义组名
    private String gnickname;//云集团昵称

    private String groupMessage = "";//#云集团描述
    /**
     * Unlike most string fields here, this and createtime start as null, and createtime is never
     * set by the full constructor, so readers must allow for null.
     */
    private String lastmodefied;//云集团更新时间
    private String createtime;//时间戳
    private int callcount = 0;//呼叫次数
    private int usercount = 0;//#当前成员数量
    private int maxusercount = 0;//#支持的最大成员数量
    private int callingusers = 0;//#正在通话的人数
    private int acceptmsg = 0;//#是否接听消息 1：接听，0：不接听
    private String createuserid = "";//#创建者ID
    /**
     * Null until setGroupUserList is called; neither constructor fills it, and the setter keeps
     * the caller's list by reference, so later changes to that list show through here.
     */
    private List<GroupUserEntity> groupUserList;
    private int top = 0;//是否置顶
    private String operationTime = "";//置顶操作时间
    private int isnew = 0;//1: 新的云集团，0：历史云集团
    private String snickname = "";//相同ID联系人的备注名

    public GroupEntity() {
        super();
    }

    /**
     * Fills the eleven listed fields; createtime, gnickname, groupUserList, operationTime,
     * snickname and the flags isgroupname, top and isnew keep their defaults of empty, null or 0.
     */
    public GroupEntity(String groupid, String groupimage, String groupname, String groupMessage,
                       String lastmodefied, int callcount, int usercount, int maxusercount, int callingusers,
                       int acceptmsg, String createuserid) {
        super();
        this.groupid = groupid;
        this.groupimage = groupimage;
        this.groupname = groupname;
        this.groupMessage = groupMessage;
        this.lastmodefied = lastmodefied;
        this.callcount = callcount;
        this.usercount = usercount;
        this.maxusercount = maxusercount;
        this.callingusers = callingusers;
        this.acceptmsg = acceptmsg;
        this.createuserid = createuserid;
    }

    @Override
    public boolean equals(final Object o) {
        // Any GroupEntity compares by groupid alone; null or another type goes to Object.equals,
        // which is identity and so gives false. Example: two entities with groupid "g1" but
        // different names are equal.
        if (o instanceof GroupEntity) {
            if (o == null) {
                return false;
            } else {
                return this.getGroupid().equals(((GroupEntity) o).getGroupid());
            }
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same groupid, and gives 0 when it is null.
        return groupid == null ? 0 : groupid.hashCode();
    }

    public int getAcceptmsg() {
        return acceptmsg;
    }

    public int getCallcount() {
        return callcount;
    }

    public int getCallingusers() {
        return callingusers;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public String getGnickname() {
        return gnickname;
    }

    public String getGroupMessage() {
        return groupMessage;
    }

    public List<GroupUserEntity> getGroupUserList() {
        return groupUserList;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupimage() {
        return groupimage;
    }

    public String getGroupname() {
        return groupname;
    }

    public int getIsgroupname() {
        return isgroupname;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getLastmodefied() {
        return lastmodefied;
    }

    public int getMaxusercount() {
        return maxusercount;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getSnickname() {
        return snickname;
    }

    public int getTop() {
        return top;
    }

    public int getUsercount() {
        return usercount;
    }

    public void setAcceptmsg(int acceptmsg) {
        this.acceptmsg = acceptmsg;
    }

    public void setCallcount(int callcount) {
        this.callcount = callcount;
    }

    public void setCallingusers(int callingusers) {
        this.callingusers = callingusers;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCreateuserid(String createuserid) {
        this.createuserid = createuserid;
    }

    public void setGnickname(String gnickname) {
        this.gnickname = gnickname;
    }

    public void setGroupMessage(String groupMessage) {
        this.groupMessage = groupMessage;
    }

    public void setGroupUserList(List<GroupUserEntity> groupUserList) {
        this.groupUserList = groupUserList;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupimage(String groupimage) {
        this.groupimage = groupimage;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setIsgroupname(int isgroupname) {
        this.isgroupname = isgroupname;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setLastmodefied(String lastmodefied) {
        this.lastmodefied = lastmodefied;
    }

    public void setMaxusercount(int maxusercount) {
        this.maxusercount = maxusercount;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setSnickname(String snickname) {
        this.snickname = snickname;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    @Override
    public String toString() {
        // Prints only the core profile and counter fields; gnickname, the flags, top, isnew,
        // snickname and the member list are left out.
        return " [groupid=" + groupid + ", groupimage=" + groupimage
                + ", groupname=" + groupname + ", groupMessage="
                + groupMessage + ", lastmodefied=" + lastmodefied
                + ", createtime=" + createtime + ", callcount=" + callcount
                + ", usercount=" + usercount + ", maxusercount=" + maxusercount
                + ", callingusers=" + callingusers + ", acceptmsg=" + acceptmsg
                + ", createuserid=" + createuserid + "]";
    }
}
