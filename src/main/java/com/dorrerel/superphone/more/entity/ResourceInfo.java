/*
 * Describes one downloadable resource through plain getters and setters: id, name, preview image
 * URL, local file path, state, download URL, size, download percent, type, use flag, remark, extra
 * info, MD5 and score. It also has a public textSize field and a toString. Nothing links the
 * fields; setting the download percent, for example, does not change the state, so callers must
 * keep them consistent themselves.
 */
package com.dorrerel.superphone.more.entity;

import android.view.View;

public class ResourceInfo {


	private String resourceId;          //资源的id
	/*
	 * 预览对应的view
	 */
	private View preview;
	private String resourceName = "";        //资源名字
	/**
	 * The only public field, starting at 16 and read or written without an accessor.
	 */
	public int textSize = 16;
	private String logoImageUrl = "";        //资源的预览图片的url
	/**
	 * Starts as null, unlike most strings here, which start as "", so a resource with no file yet
	 * returns null from getFilePath.
	 */
	private String filePath = null; //文件路径
	private int resourceState = 0;  //资源的状态
	private boolean isNew = false;
	private boolean isDefault = false;
	private String downloadUrl = "";
	private int fileSize = 0;
	/**
	 * Stored as a whole number; nothing here keeps it between 0 and 100.
	 */
	private int downloadPercent = 0;//当前的百分比
	private int resourceType = 0;//资源的类型
	/**
	 * isUse() returns this int, not a boolean, so callers compare it against their own values; it
	 * starts at 0.
	 */
	private int isUse = 0;  // 使用标记
	private String remark="";
	private String extraInfo = "";     // 资源扩展信息
	private String fileMd5 = "";
	private String score="0"; //资源评分

	
	
	
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getLogoImageUrl() {
		return logoImageUrl;
	}
	public void setLogoImageUrl(String logoImageUrl) {
		this.logoImageUrl = logoImageUrl;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getResourceState() {
		return resourceState;
	}
	public void setResourceState(int resourceState) {
		this.resourceState = resourceState;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getDownloadPercent() {
		return downloadPercent;
	}
	public void setDownloadPercent(int downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public int getResourceType() {
		return resourceType;
	}
	/**
	 * The parameter name differs, but the value is stored in resourceType.
	 */
	public void setResourceType(int skinType) {
		this.resourceType = skinType;
	}
	public int isUse() {
		return isUse;
	}
	public void setUse(int use) {
		this.isUse = use;
	}
	public String getFileMd5() {
		return fileMd5;
	}
	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	@Override
	public String toString() {
		// The printed labels differ from the field names, and remark, extraInfo and score are not
		// printed.
		return "SkillRescoreInfo [resourId=" + resourceId + ", m_perview=" + preview + ", resourName=" + resourceName + ", textSize=" + textSize
				+ ", logoImageUrl=" + logoImageUrl + ", m_file_path=" + filePath + ", resourState=" + resourceState
				+ ", isNew=" + isNew + ", isDefault=" + isDefault + ", downloadUrl=" + downloadUrl + ", filesize="
				+ fileSize + ", downloadPercent=" + downloadPercent + ", resourType=" + resourceType + ", isUse=" + isUse
				+ ", fileMd5=" + fileMd5 + "]";
	}
	
	
	
	
	
}
