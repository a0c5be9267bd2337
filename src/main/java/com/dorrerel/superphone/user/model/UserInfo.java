/*
 * Mutable record of one saved login, filled by UserDao from myuserdb and written back to it; every
 * field is a String matching one table column.
 */
package com.dorrerel.superphone.user.model;

/**用户信息模块
 */
public class UserInfo{
	
	private String loginUserName;
	private String userId; 
	/**
	 * Defaults to "0", so an instance never loaded from the table still has a type.
	 */
	private String userType = "0"; 
	private String userToken = null;
	private String userPassword;
	/**
	 * Defaults to an empty string instead of null.
	 */
	private String userCountry = "";
	private String allowed;
	private String allupload;
	private String loginTime;

	@Override
	public String toString() {
		// Lists every field by name under the label MyUsersInfo.
		return "MyUsersInfo [loginUserName=" + loginUserName + ", userID="
				+ userId + ", userType=" + userType + ", userToken=" + userToken
				+ ", userPassword=" + userPassword + ", UserCountry="
				+ userCountry + ", allowed=" + allowed + ", allupload="
				+ allupload + ", loginTime=" + loginTime + "]";
	}
	
	public String getLoginUserName() {
		return loginUserName;
	}
	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserCountry() {
		return userCountry;
	}
	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}
	public String getAllowed() {
		return allowed;
	}
	public void setAllowed(String allowed) {
		this.allowed = allowed;
	}
	public String getAllupload() {
		return allupload;
	}
	public void setAllupload(String allupload) {
		this.allupload = allupload;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
