/*
 * Holds client configuration values as a serializable bean: timing values, feature switches,
 * server addresses, share settings, media links and a nested UpgrateInfo. Values come in all at
 * once through the long constructor or one at a time through setters. Getters read them back, and
 * several replace a stored 0, -1 or empty value (as judged by StringUtils.isEmpty) with a
 * fallback. The getters for sharetime and holdingtime also write their fallback into the field, so
 * reading them changes what toString and serialization see later. toString prints raw fields, not
 * getter results.
 */
package com.milenex.entity;

import com.dorrerel.superphone.common.util.StringUtils;

import java.io.Serializable;

public class ServerGkInfo implements Serializable {
    /**
     * Pinned to 1L, so older serialized copies keep loading after edits that leave the fields
     * compatible; an incompatible field change also needs a new value here.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This object is serialized along with its owner, so a non-null UpgrateInfo must itself be
     * Serializable or writing the owner throws NotSerializableException; it stays null until set.
     */
    private UpgrateInfo entity = null;// 升级信息对象
    private int audiotime = 20;// 收到语音回拨后等待呼出的时间（秒）
    private int smstime = 30;// 短信验证码过期时间（分钟）
    private String audiomobile = "";// 语音回拨固定显示号码
    /**
     * getUnitchange treats 0 as unset and returns 0.2, so a stored 0 is never read back; any other
     * value, negatives included, passes through.
     */
    private double unitchange = 0.2;// 虚拟帐户对话框 虚拟币汇率
    /**
     * Starts at 0, which getHoldingtime replaces with 60 and stores, so callers never read the
     * initial 0.
     */
    private int holdingtime = 0;// 登陆后多久开始接收该地区包月产品 （秒）
    /**
     * Starts at 0, which getSharetime replaces with 300 and stores.
     */
    private int sharetime = 0;// 登陆后多久可以分享（秒）
    private int newtheme = 0;// 是否使用新版本皮肤（0不使用，1使用）
    private int newmusic = 0;// 是否使用新版本音阶音效（0不使用，1使用）
    private int newrecommend = 0;// 是否使用隐藏新版本推荐功能（0都显示，1显示电话，2显示网站，3都隐藏）
    private int newkeybg = 0;// 是否使用新按七键盘背景（0不使用，1使用）
    /**
     * -1 marks the value as unset: getSmscounts turns it into 2, while 0 passes through as the
     * no-limit case.
     */
    private int smscounts = -1;// 短信显示行数（0不限制，1-n表示限制行数）
    private String secondip = "";// 第二服务器地址
    private int uplog = 0;// 是否记录上传日志用于测试（0不记录，1记录）
    private String qqgroup = "";// QQ交流群号
    private String sd_url = "";// 超清视频链接
    private String hd_url = "";// 高清视频链接
    private String ipgk = "";// 短信和语音回拔服务器地址
    private String showWeiXinFriends = "";// 是否显示微信好友：1:显示0:隐藏
    private String showWeiXinFriendsCircle = "";// 是否显示微信朋友圈：1:显示0:隐藏
    private String shareWeiXinId = "";// 微信APPID
    private String showWeiXinFriendsCircleTop = "";// 是否优先显示微信朋友圈布局：1优先开关关闭：0
    private String show_qq = "";// 是否显示现在前提是微信已经启动：1是0否
    private String show_qzone = "";
    private int maxmiccount = 0;// 0:表示获取不到
    private int maxusercount = 0;// 0表示获取不到以默认显示 10
    private int maxcallcount = 0;// 最大同时通话数
    private int show_send_vcoin = 0;
    private String p = "";
    private String u = "";
    private String a = "0";
    //  是否自适应网络变化码率和帧率
    private String voice_adapter = "";
    //  自适应网络后，最小帧率
    private int fps = 2;
    private int newvip = 0;//0:显示所有会员功能 1:显示分机功能及会员电话功能 2:显示会员电话 3:显示分机 4:隐藏分机及会员电话功能
    private boolean audioChange = false;
    private String experience_vip = "0";
    private String voip = "1";
    private int newfind = 0;//新版发现界面显示，0为旧版，1为新版

    public ServerGkInfo() {
        super();
    }

    /**
     * Sets every field in its parameter list and leaves show_send_vcoin, a, voice_adapter, fps,
     * newvip, audioChange, experience_vip, voip and newfind at their initial values, which only
     * setters change. Arguments are stored as given, so fallbacks apply only when the getters read
     * them.
     */
    public ServerGkInfo(UpgrateInfo entity, int audiotime, int smstime,
                        String audiomobile, double unitchange, int holdingtime,
                        int sharetime, int newtheme, int newmusic, int newrecommend,
                        int newkeybg, int smscounts, String secondip, int uplog,
                        String qqgroup, String sd_url, String hd_url, String ipgk,
                        String showWeiXinFriends, String showWeiXinFriendsCircle,
                        String shareWeiXinId, String showWeiXinFriendsCircleTop,
                        String show_qq, String show_qzone, int maxmiccount,
                        int maxusercount, int maxcallcount, String p, String u) {
        super();
        this.entity = entity;
        this.audiotime = audiotime;
        this.smstime = smstime;
        this.audiomobile = audiomobile;
        this.unitchange = unitchange;
        this.holdingtime = holdingtime;
        this.sharetime = sharetime;
        this.newtheme = newtheme;
        this.newmusic = newmusic;
        this.newrecommend = newrecommend;
        this.newkeybg = newkeybg;
        this.smscounts = smscounts;
        this.secondip = secondip;
        this.uplog = uplog;
        this.qqgroup = qqgroup;
        this.sd_url = sd_url;
        this.hd_url = hd_url;
        this.ipgk = ipgk;
        this.showWeiXinFriends = showWeiXinFriends;
        this.showWeiXinFriendsCircle = showWeiXinFriendsCircle;
        this.shareWeiXinId = shareWeiXinId;
        this.showWeiXinFriendsCircleTop = showWeiXinFriendsCircleTop;
        this.show_qq = show_qq;
        this.show_qzone = show_qzone;
        this.maxmiccount = maxmiccount;
        this.maxusercount = maxusercount;
        this.maxcallcount = maxcallcount;
        this.p = p;
        this.u = u;
    }

    public int getNewfind() {
        return newfind;
    }

    public void setNewfind(int newfind) {
        this.newfind = newfind;
    }

    public int getShow_send_vcoin() {
        return show_send_vcoin;
    }

    public void setShow_send_vcoin(int show_send_vcoin) {
        this.show_send_vcoin = show_send_vcoin;
    }

    public String getVoip() {
        return voip;
    }

    public void setVoip(String voip) {
        this.voip = voip;
    }

    public String getExperience_vip() {
        return experience_vip;
    }

    public void setExperience_vip(String experience_vip) {
        this.experience_vip = experience_vip;
    }

    public int getNewvip() {
        return newvip;
    }

    public void setNewvip(int newvip) {
        this.newvip = newvip;
    }

    public String getVoice_adapter() {
        return voice_adapter;
    }


    public void setVoice_adapter(String voice_adapter) {
        this.voice_adapter = voice_adapter;
    }


    public int getFps() {
        return fps;
    }


    public void setFps(int fps) {
        this.fps = fps;
    }


    public boolean isAudioChange() {
        return audioChange;
    }


    public void setAudioChange(boolean audioChange) {
        this.audioChange = audioChange;
    }


    public String getA() {
        return a;
    }


    public void setA(String a) {
        this.a = a;
    }


    public String getP() {
        return p;
    }


    public void setP(String p) {
        this.p = p;
    }


    public String getU() {
        return u;
    }


    public void setU(String u) {
        this.u = u;
    }


    public String getShow_qq() {
        return show_qq;
    }


    public void setShow_qq(String show_qq) {
        this.show_qq = show_qq;
    }


    public String getShow_qzone() {
        return show_qzone;
    }


    public void setShow_qzone(String show_qzone) {
        this.show_qzone = show_qzone;
    }


    public int getMaxmiccount() {
        return maxmiccount;
    }


    public void setMaxmiccount(int maxmiccount) {
        this.maxmiccount = maxmiccount;
    }


    public int getMaxusercount() {//返回一个默认值，防止获取不到问题
        // For example, a stored 0 reads as 10 and a stored 6 reads as 6; negative values are not
        // corrected.
        return maxusercount == 0 ? 10 : maxusercount;
    }


    public void setMaxusercount(int maxusercount) {
        this.maxusercount = maxusercount;
    }


    public int getMaxcallcount() {
        return maxcallcount;
    }


    public void setMaxcallcount(int maxcallcount) {
        this.maxcallcount = maxcallcount;
    }


    public String getShowWeiXinFriends() {
        // Returns "1" when StringUtils.isEmpty flags the stored value, so an unset flag reads the
        // same as "1"; only a non-empty value such as "0" changes the result.
        return StringUtils.isEmpty(showWeiXinFriends) ? "1" : showWeiXinFriends;
    }


    public void setShowWeiXinFriends(String showWeiXinFriends) {
        this.showWeiXinFriends = showWeiXinFriends;
    }


    public String getShowWeiXinFriendsCircle() {
        // Same empty-to-"1" fallback as getShowWeiXinFriends.
        return StringUtils.isEmpty(showWeiXinFriendsCircle) ? "1"
                : showWeiXinFriendsCircle;
    }


    public void setShowWeiXinFriendsCircle(String showWeiXinFriendsCircle) {
        this.showWeiXinFriendsCircle = showWeiXinFriendsCircle;
    }


    public String getShareWeiXinId() {
        // Returns a fixed literal when the stored id is empty; the field itself keeps its empty
        // value.
        return StringUtils.isEmpty(shareWeiXinId) ? "YOUR_WECHAT_APP_ID"
                : shareWeiXinId;
    }


    public void setShareWeiXinId(String shareWeiXinId) {
        this.shareWeiXinId = shareWeiXinId;
    }


    public String getShowWeiXinFriendsCircleTop() {
        // Same empty-to-"1" fallback as getShowWeiXinFriends.
        return StringUtils.isEmpty(showWeiXinFriendsCircleTop) ? "1"
                : showWeiXinFriendsCircleTop;
    }


    public void setShowWeiXinFriendsCircleTop(String showWeiXinFriendsCircleTop) {
        this.showWeiXinFriendsCircleTop = showWeiXinFriendsCircleTop;
    }


    public UpgrateInfo getEntity() {
        return entity;
    }


    public void setEntity(UpgrateInfo entity) {
        this.entity = entity;
    }


    public int getSharetime() {
        // When the field is 0, the first read writes 300 into it, so toString and serialization
        // show 300 after one call, and setSharetime(0) is undone on the next read.
        if (sharetime == 0) {
            sharetime = 300;
        }
        return sharetime;
    }


    public void setSharetime(int sharetime) {
        this.sharetime = sharetime;
    }


    public int getAudiotime() {
        return audiotime;
    }


    public void setAudiotime(int audiotime) {
        this.audiotime = audiotime;
    }


    public int getSmstime() {
        return smstime;
    }


    public void setSmstime(int smstime) {
        this.smstime = smstime;
    }


    public String getAudiomobile() {
        // An empty stored value reads as a fixed number literal; the field is not changed.
        return StringUtils.isEmpty(audiomobile) ? "13800000000" : audiomobile;
    }


    public void setAudiomobile(String audiomobile) {
        this.audiomobile = audiomobile;
    }


    public String getSecondip() {
        return secondip;
    }


    public void setSecondip(String secondip) {
        this.secondip = secondip;
    }


    public String getQqgroup() {
        // An empty group number falls back to a fixed literal at read time, without touching the
        // field.
        return StringUtils.isEmpty(qqgroup) ? "100000000" : qqgroup;
    }

    public void setQqgroup(String qqgroup) {
        this.qqgroup = qqgroup;
    }


    public String getSd_url() {
        return sd_url;
    }


    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }


    public String getHd_url() {
        return hd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }


    public String getIpgk() {
        return ipgk;
    }


    public void setIpgk(String ipgk) {
        this.ipgk = ipgk;
    }

    @Override
    public String toString() {
        // Built from raw fields, so empty strings and 0 appear where getters would return
        // fallbacks, and sharetime or holdingtime show 300 or 60 only if their getters ran first.
        // newrecommend, newkeybg, show_qq, show_qzone, show_send_vcoin, p, u, a, voice_adapter,
        // fps, newvip, audioChange, experience_vip, voip and newfind are not printed.
        return "ServerGkInfo [entity=" + entity + ", audiotime=" + audiotime
                + ", smstime=" + smstime + ", audiomobile=" + audiomobile
                + ", unitchange=" + unitchange + ", holdingtime=" + holdingtime
                + ", sharetime=" + sharetime + ", newtheme=" + newtheme
                + ", newmusic=" + newmusic + ", smscounts=" + smscounts
                + ", secondip=" + secondip + ", uplog=" + uplog + ", qqgroup="
                + qqgroup + ", sd_url=" + sd_url + ", hd_url=" + hd_url
                + ", ipgk=" + ipgk + ", showWeiXinFriends="
                + showWeiXinFriends + ", showWeiXinFriendsCircle="
                + showWeiXinFriendsCircle + ", shareWeiXinId=" + shareWeiXinId
                + ", showWeiXinFriendsCircleTop=" + showWeiXinFriendsCircleTop
                + ", maxmiccount=" + maxmiccount + ", maxusercount="
                + maxusercount + ", maxcallcount=" + maxcallcount + "]";
    }


    public double getUnitchange() {
        // Example: after setUnitchange(0) this returns 0.2, and after setUnitchange(0.5) it
        // returns 0.5. Unlike getSharetime, it does not write the fallback back.
        return unitchange == 0 ? 0.2 : unitchange;
    }


    public void setUnitchange(double unitchange) {
        this.unitchange = unitchange;
    }


    public int getHoldingtime() {
        // A 0 is replaced by 60 and stored, the same write-back that getSharetime does.
        if (holdingtime == 0)
            holdingtime = 60;
        return holdingtime;
    }


    public void setHoldingtime(int holdingtime) {
        this.holdingtime = holdingtime;
    }


    public int getNewtheme() {
        return newtheme;
    }


    public void setNewtheme(int newtheme) {
        this.newtheme = newtheme;
    }

    public int getNewmusic() {
        return newmusic;
    }


    public void setNewmusic(int newmusic) {
        this.newmusic = newmusic;
    }


    public int getSmscounts() {
        // Only the -1 marker is mapped: -1 reads as 2, 0 stays 0 (no limit) and 5 stays 5.
        return smscounts == -1 ? 2 : smscounts;
    }


    /**
     * A stored -1 can't be read back as -1, because the getter turns it into 2.
     */
    public void setSmscounts(int smscounts) {
        this.smscounts = smscounts;
    }


    public int getUplog() {
        return uplog;
    }

    public void setUplog(int uplog) {
        this.uplog = uplog;
    }


    public int getNewrecommend() {
        return newrecommend;
    }


    /**
     * Any int is stored without a range check, so values outside the codes 0 to 3 reach callers
     * unchanged.
     */
    public void setNewrecommend(int newrecommend) {
        this.newrecommend = newrecommend;
    }


    public int getNewkeybg() {
        return newkeybg;
    }


    public void setNewkeybg(int newkeybg) {
        this.newkeybg = newkeybg;
    }

}
