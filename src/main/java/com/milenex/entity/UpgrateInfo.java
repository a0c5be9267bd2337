package com.milenex.entity;

import java.io.Serializable;

/**
 * 升级信息: the "upgrate" object of the server config. It travels as the "upgrade" extra of the
 * upgrade broadcast, hence Serializable.
 */
public class UpgrateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;// 升级说明
    private String downloadurl;// 安装包下载地址
    private int upgrade;// 0 无升级, 1 和 2 有新版本
    private long filesize;// 安装包大小
    private String version;// 新版本号

    public UpgrateInfo(String content, String downloadurl, int upgrade, long filesize,
                       String version) {
        super();
        this.content = content;
        this.downloadurl = downloadurl;
        this.upgrade = upgrade;
        this.filesize = filesize;
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getVersion() {
        return version;
    }
}
