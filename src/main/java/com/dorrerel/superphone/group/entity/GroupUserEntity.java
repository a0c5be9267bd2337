/*
 * Describes one member of a group: ids, several candidate display names, call status and
 * microphone mode, selection flags and a friend version marker. Raw server strings become typed
 * state only through two explicit calls: parseCallstatus maps callstatus to a UserChatState and
 * parseMicr maps micr to the int mic. Each must run after its field is set, or the derived value
 * keeps its old content. getShowname picks a display name from the name fields in a fixed priority
 * order and caches it. Equality and hashing use the trimmed userid only.
 */
package com.dorrerel.superphone.group.entity;

import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.share.UserSession;

import java.io.Serializable;
import java.util.Date;

/**
 * 云集团信息条目实体
 */

public class GroupUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId = "";//云集团Id
    private String userid = "";// 成员ID
    private String imageurl = "";
    private String gnickname = "";//云集团昵称
    private String username = "";// #组织name
    private boolean isCreater;  //是否是创建者

    private int isNew = 0;// 0是好友，1:新uid,2:不是好友
    private String snickname = "";//相同ID联系人的昵称;
    private String mappingContactShowName = "";//!手机通讯录同名信息,不包含通讯录是相同号码的情况

    /**
     * Not consulted by getShowname; only its own getter and setter touch it.
     */
    private String hightShowName = ""; //！上面两种情况都不存在，需用服务返回的备注名显示
    /**
     * Cache for getShowname: once non-empty it is returned as is, so changing a name field later
     * has no effect until this is cleared through setShowname.
     */
    private String showname = "";//客户端显示哪一个，需要UI 确定显示优先级
    private String entertime;//#入场时间
    private String callstatus;//#状态（180，183,200,401,402,2,403,404,405,500,601,602,on,off,604,605）
    /**
     * Starts at -1, outside the listed values 1 to 3.
     */
    private int systemPhoneState = -1;    //手机状态//1  2  3
    /**
     * Derived from micr by parseMicr, which overwrites any value set through setMic.
     */
    private int mic; //麦克风模式：0 自动，1 固定(fix)，2 浮动(flow)
    private String micr;  // 服务端返回的麦克风模式：fix 或 flow
    private int micState = -1;  //麦克风状态（整型：正常 静音 禁用）
    //UICommMic(发言) 、UISilentMic(静音)、UIDisabledMic(禁用)
    private String remark = "";   //通讯录备注字段

    /**
     * Default until parseCallstatus runs; that method always replaces it, using UnknownState for
     * empty or unrecognised codes.
     */
    private UserChatState userChatState = UserChatState.CallingWaiting;
    private Date calltime;
    private String version; //V3表示群里面好友(能跨服)，V2表示好友（省内），null 表示非好友

    private String sortLetters = "";  //显示数据拼音的首字母  
    private boolean selected = false;//表示用户是否被选中
    private boolean defaultSelected = false;//表示用户是否被默认选中，不能更改

    /**
     * 非好友标志
     */
    private boolean friendFlag = false;

    public GroupUserEntity() {
        super();
    }

    /**
     * Leaves username, snickname and isNew at their defaults, so getShowname can only use
     * gnickname or fields set later.
     */
    public GroupUserEntity(String userid, String gnickname, String imageurl) {
        this.userid = userid;
        this.gnickname = gnickname;
        this.imageurl = imageurl;
    }

    /**
     * gnickname stays empty here, so getShowname skips to the mapped contact name, then snickname.
     */
    public GroupUserEntity(String userid, String username, String snickname, int isNew, String imageurl) {
        this.userid = userid;
        this.username = username;
        this.snickname = snickname;
        this.isNew = isNew;
        this.imageurl = imageurl;
    }

    @Override
    public boolean equals(final Object o) {
        // Compares trimmed ids from getUserid, so " u1 " and "u1" are equal and a null id counts
        // as the empty string; null or any other type goes to Object.equals and gives false.
        if (o instanceof GroupUserEntity) {
            if (o == null) {
                return false;
            } else {
                return ((GroupUserEntity) o).getUserid().equals(this.getUserid());
            }
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same trimmed, null-mapped id as equals, so equal members hash alike.
        return getUserid().hashCode();
    }

    public String getCallstatus() {
        return callstatus;
    }

    public Date getCalltime() {
        return calltime;
    }

    public String getEntertime() {
        return entertime;
    }

    public String getGnickname() {
        return gnickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHightShowName() {
        return hightShowName;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getMappingContactShowName() {
        return mappingContactShowName;
    }

    public int getMic() {
        return mic;
    }

    public int getMicState() {
        return micState;
    }

    public String getMicr() {
        return micr;
    }

    public String getRemark() {
        return remark;
    }

    public String getShowname() {

        // Tries gnickname, mappingContactShowName, snickname, remark and username in that order,
        // then "我" when userid equals UserSession.getUserId(), else "未知". Example: gnickname
        // empty, mapped name "A", snickname "B" gives "A", which is then stored.
        if (StringUtils.isEmpty(showname)) {
            if (!StringUtils.isEmpty(this.getGnickname())) {
                showname = this.getGnickname();
            } else if (!StringUtils.isEmpty(this.getMappingContactShowName())) {
                showname = this.getMappingContactShowName();
            } else if (!StringUtils.isEmpty(this.getSnickname())) {
                showname = this.getSnickname();
            } else if (!StringUtils.isEmpty(this.getRemark())) {
                showname = this.getRemark();
            } else if (!StringUtils.isEmpty(this.getUsername())) {
                showname = this.getUsername();
            } else if ((this.getUserid()).equals(UserSession.getUserId())) {
                showname = "我";
            } else {
                showname = "未知";
            }
        }
        return showname;
    }

    public String getSnickname() {
        return snickname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public int getSystemPhoneState() {
        return systemPhoneState;
    }

    public UserChatState getUserChatState() {
        return userChatState;
    }

    public String getUserid() {
        // Never returns null: null becomes "" and surrounding spaces are trimmed, which equals,
        // hashCode and getShowname all depend on.
        return (userid == null) ? "" : userid.trim();
    }

    public String getUsername() {
        return username;
    }

    public String getVersion() {
        return version;
    }

    public boolean isCreater() {
        return isCreater;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public boolean isFriendFlag() {
        return friendFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Call after setCallstatus; the trimmed code is matched against fixed strings. Several codes
     * share a state: 402 and 2 give RefuseState; 403, 500 and 601 give NotOnline; 404 and 604 give
     * UserBusying; 405, 602, empty or unknown codes give UnknownState. Example: " 200 " becomes
     * EnterChatRoom.
     */
    public void parseCallstatus() {
        if (StringUtils.isEmpty(callstatus)) {
            //未知
            this.userChatState = UserChatState.UnknownState;
        } else if (("180").equals(callstatus.trim())) {
            //成员呼叫入云集团中
            this.userChatState = UserChatState.CallingWaiting;
        } else if (("183").equals(callstatus.trim())) {
            //成员响铃等待中
            this.userChatState = UserChatState.RingingWaiting;
        } else if (("200").equals(callstatus.trim())) {
            //200:已在云集团中
            this.userChatState = UserChatState.EnterChatRoom;
        } else if (("401").equals(callstatus.trim())) {
            //连接超时
            this.userChatState = UserChatState.ConnectionTimeout;
        } else if (("402").equals(callstatus.trim())) {
            //未有应答，邀请(被拒绝)
            this.userChatState = UserChatState.RefuseState;
        } else if (("2").equals(callstatus.trim())) {
            //被邀请者拒绝
            this.userChatState = UserChatState.RefuseState;
        } else if (("403").equals(callstatus.trim())) {
            //通话中，添加云集团成员
            this.userChatState = UserChatState.NotOnline;
        } else if (("404").equals(callstatus.trim())) {
            //对方不存在，添加云集团成员(忙)
            this.userChatState = UserChatState.UserBusying;
        } else if (("405").equals(callstatus.trim())) {
            //对方未登录，添加云集团成员(未知状态)
            this.userChatState = UserChatState.UnknownState;
        } else if (("500").equals(callstatus.trim())) {
            //服务错误，添加云集团成员(未在线)
            this.userChatState = UserChatState.NotOnline;
        } else if (("601").equals(callstatus.trim())) {
            //多方对话被关闭，添加云集团成员(未在线)
            this.userChatState = UserChatState.NotOnline;
        } else if (("602").equals(callstatus.trim())) {
            // 非好友，添加云集团成员(未知状态)
            this.userChatState = UserChatState.UnknownState;
        } else if (("on").equals(callstatus.trim())) {
            //在线
            this.userChatState = UserChatState.Online;
        } else if (("off").equals(callstatus.trim())) {
            //不在线
            this.userChatState = UserChatState.Offline;
        } else if (("604").equals(callstatus.trim())) {
            //已在其他组，添加云集团成员(忙)
            this.userChatState = UserChatState.UserBusying;
        } else if (("605").equals(callstatus.trim())) {
            //不支持此版本服务,邀请那些云集团成员(提示版本不相应)
            this.userChatState = UserChatState.VersionNotSupported;
        } else {
            //未知
            this.userChatState = UserChatState.UnknownState;
        }
    }

    /**
     * Call after setMicr; trimmed "fix" gives 1, "flow" gives 2, and empty or other text gives 0.
     * The match is case-sensitive, so " flow " yields 2 while "FLOW" yields 0.
     */
    public void parseMicr() {
        if (StringUtils.isEmpty(micr)) {
            // 自动
            this.mic = 0;
        } else if (("fix").equals(micr.trim())) {
            // 固定
            this.mic = 1;
        } else if (("flow").equals(micr.trim())) {
            // 浮动
            this.mic = 2;
        } else {
            // 自动
            this.mic = 0;
        }
    }

    public void setCallstatus(String callstatus) {
        this.callstatus = callstatus;
    }

    public void setCalltime(Date calltime) {
        this.calltime = calltime;
    }

    public void setCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setEntertime(String entertime) {
        this.entertime = entertime;
    }

    public void setFriendFlag(boolean friendFlag) {
        this.friendFlag = friendFlag;
    }

    public void setGnickname(String gnickname) {
        this.gnickname = gnickname;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHightShowName(String hightShowName) {
        this.hightShowName = hightShowName;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setMappingContactShowName(String mappingContactShowName) {
        this.mappingContactShowName = mappingContactShowName;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Passing an empty string makes the next getShowname recompute from the name fields.
     */
    public void setShowname(String showname) {
        this.showname = showname;
    }

    public void setSnickname(String snickname) {
        this.snickname = snickname;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setSystemPhoneState(int systemPhoneState) {
        this.systemPhoneState = systemPhoneState;
    }

    public void setUserChatState(UserChatState userChatState) {
        this.userChatState = userChatState;
    }

    /**
     * Stored as given; trimming and the null-to-empty mapping happen only in getUserid, so
     * toString shows the raw value.
     */
    public void setUserid(String userid) {
        this.userid = userid;

    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GroupUserEntity [userid=" + userid + ", gnickname="
                + gnickname + ", imageurl=" + imageurl + "]";
    }

}
