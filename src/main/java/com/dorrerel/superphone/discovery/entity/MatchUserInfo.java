/*
 * Serializable bean that holds a matched partner as ten strings, with plain getters and setters.
 * MatchActivity fills only the user id, avatar URL and nickname from a DorrerelFriend, so the
 * other fields stay at their initial values there.
 */
package com.dorrerel.superphone.discovery.entity;

import java.io.Serializable;

public class MatchUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each field starts as an empty string, so a getter returns null only if its setter was given
	 * null. A fresh instance therefore shows an empty nickname rather than null. Numeric-looking
	 * values such as age and vcoin are also kept as text.
	 */
	private String matchid = "";;
	private String userid = "";;
	private String nickname = "";;
	private String iscalled = "";;
	private String calltype = "";;
	private String avatar = "";;
	private String gender = "";;
	private String age = "";;
	private String vcoin = "";;
	private String sign = "";
	
	
	public String getAge() {
		return age;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getCalltype() {
		return calltype;
	}
	public String getGender() {
		return gender;
	}
	public String getIscalled() {
		return iscalled;
	}
	public String getMatchid() {
		return matchid;
	}
	
	public String getNickname() {
		return nickname;
	}
	public String getSign() {
		return sign;
	}
	public String getUserid() {
		return userid;
	}
	public String getVcoin() {
		return vcoin;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCalltype(String calltype) {
		this.calltype = calltype;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIscalled(String iscalled) {
		this.iscalled = iscalled;
	}
	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setVcoin(String vcoin) {
		this.vcoin = vcoin;
	}
	
	
}
