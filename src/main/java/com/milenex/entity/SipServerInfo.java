/*
 * Carries a SIP server's ip, port and transport type, plus an IP-dialing flag, as a serializable
 * bean that is built empty or through the four-argument constructor. The port is kept as a String,
 * and no field is validated. An instance made with the no-argument constructor keeps null strings
 * and false until its setters run. toString labels its output SipServerEntity rather than the
 * class name.
 */
package com.milenex.entity;

import java.io.Serializable;

/**
 * @description：获取语音或视频SIP服务器信息
 */
public class SipServerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sipIp;// 服务器ip
    private String sipPort;// 服务器端口
    private String sipType;// 传输类型
    private boolean isVoip;// 是否是ip拨号

    public String getSipIp() {
        return sipIp;
    }

    public void setSipIp(String sipIp) {
        this.sipIp = sipIp;
    }

    public String getSipPort() {
        return sipPort;
    }

    public void setSipPort(String sipPort) {
        this.sipPort = sipPort;
    }

    public String getSipType() {
        return sipType;
    }

    public void setSipType(String sipType) {
        this.sipType = sipType;
    }

    public boolean isVoip() {
        return isVoip;
    }

    public void setVoip(boolean isVoip) {
        this.isVoip = isVoip;
    }

    public SipServerInfo() {
        super();
    }

    public SipServerInfo(String sipIp, String sipPort, String sipType,
                         boolean isVoip) {
        super();
        this.sipIp = sipIp;
        this.sipPort = sipPort;
        this.sipType = sipType;
        this.isVoip = isVoip;
    }

    @Override
    public String toString() {
        return "SipServerEntity [sipIp=" + sipIp + ", sipPort=" + sipPort
                + ", sipType=" + sipType + ", isVoip=" + isVoip + "]";
    }

}
