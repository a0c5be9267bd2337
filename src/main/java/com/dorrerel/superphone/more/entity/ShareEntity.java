package com.dorrerel.superphone.more.entity;

/**
 * One share channel of the server's share info (weixin, weixin_moments, qq, sms, sina_weibo,
 * qzone, voice_change). A blank entity has "" everywhere, so body + url gives "".
 */
public class ShareEntity {
    private String appid = "";
    private String title = "";
    private String body = "";
    private String url = "";
    private String imgurl = "";
    /** 1 to 7 in the order of the channels above */
    private int shareType;
    private int show_send_vcoin;

    public ShareEntity() {
        super();
    }

    public ShareEntity(String appid, String title, String body, String url, String imgurl) {
        super();
        this.appid = appid;
        this.title = title;
        this.body = body;
        this.url = url;
        this.imgurl = imgurl;
    }

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShow_send_vcoin() {
        return show_send_vcoin;
    }
}
