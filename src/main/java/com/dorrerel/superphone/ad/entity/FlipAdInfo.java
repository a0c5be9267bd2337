package com.dorrerel.superphone.ad.entity;

/**
 * One banner of the flipping ad strip, as read by ServerDataParser.parseFlipAds. cttype "1" shows
 * content as a picture URL, "0" shows it as text in the given colours; a click opens url.
 */
public class FlipAdInfo {
    private String id;
    private String cttype;
    private String content;
    private String url;
    private String bgcolor;
    private String fontcolor;
    private String play_time;

    public void setId(String id) {
        this.id = id;
    }

    public String getCttype() {
        return cttype;
    }

    public void setCttype(String cttype) {
        this.cttype = cttype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }
}
