/*
 * Serializable bean that holds a user's profile as eight strings: id, name, sex, birthday, two
 * image URLs and two sign values. Each field has a plain getter and setter, with no checks or
 * conversion.
 */
package com.dorrerel.superphone.discovery.entity;

import java.io.Serializable;

public class UserGameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string, so a getter returns null only after its setter is
	 * given null. Birthday is kept as text and is not parsed here.
	 */
	private String userid = "";
	private String name	="";
	private String sex	="";
	private String birthday	="";
	private String imageurl	="";
	private String imageurl_large	="";
	private String sign_start	="";
	private String sign	="";
	
	public String getBirthday() {
		return birthday;
	}
	public String getImageurl() {
		return imageurl;
	}
	public String getImageurl_large() {
		return imageurl_large;
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
	public String getSign() {
		return sign;
	}
	public String getSign_start() {
		return sign_start;
	}
	public String getUserid() {
		return userid;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public void setImageurl_large(String imageurl_large) {
		this.imageurl_large = imageurl_large;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setSign_start(String sign_start) {
		this.sign_start = sign_start;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}


	
}
