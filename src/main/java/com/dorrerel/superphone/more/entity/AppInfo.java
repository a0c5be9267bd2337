/*
 * Holds one downloadable app listing (id, title, description, list and detail logo URLs, download
 * URL, sort value, recommend flag, download count and file size) plus an install progress number.
 * Each value is read and written through its own getter and setter. The class is Serializable, so
 * a whole listing can be passed between components.
 */
package com.dorrerel.superphone.more.entity;

import java.io.Serializable;

public class AppInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;              //软件的编号
	private String title;           //软件的名称                   
	private String desc;            //软件的描述
	private String logourl;         //软件列表logo              
	private String downloadurl;     //软件的下载地址
	/**
	 * Stored as text, so ordering by this value compares characters: "10" sorts before "9" unless
	 * the caller parses it to a number first.
	 */
	private String orderby;         //排序数据
	private String is_recommend;    //是否推荐
	private String bigurl;          //软件详细信息页面的logo
	private String app_download_num;//下载软件的人数
	private String file_size;         //软件大小
	/**
	 * The only non-string field; it starts at 0 and nothing here limits it to any range.
	 */
	private int progress;           //软件安装的进度
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getOrderby() {
		return orderby;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}
	public String getIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}
	public String getBigurl() {
		return bigurl;
	}
	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}
	public String getApp_download_num() {
		return app_download_num;
	}
	public void setApp_download_num(String app_download_num) {
		this.app_download_num = app_download_num;
	}
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	

}
