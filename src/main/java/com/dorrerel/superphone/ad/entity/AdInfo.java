package com.dorrerel.superphone.ad.entity;

/**
 * One full-screen ad, one row of the adinfo table. _id is the row id, id the ad's own id (adid of
 * the push message); type "1" shows url in the web view, "2" marks the ad for removal.
 */
public class AdInfo {
    private String _id;
    private String id;
    private String url;
    private String type;
    private String duration;
    private String failtime;
    private String content;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFailtime() {
        return failtime;
    }

    public void setFailtime(String failtime) {
        this.failtime = failtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
