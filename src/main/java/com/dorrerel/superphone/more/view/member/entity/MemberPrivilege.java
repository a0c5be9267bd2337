/*
 * Serializable holder for a member's privilege summary: remaining minutes, expiry, VIP flag,
 * coupon link and count, and the list of Privilege entries. Each getter and setter reads or writes
 * its field directly, with no checks or conversion.
 */
package com.dorrerel.superphone.more.view.member.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dorrerel.superphone.more.entity.Privilege;

/**
 * 会员特权
 */
public class MemberPrivilege implements Serializable {
	private static final long
	    serialVersionUID = 1L;
	
	/**
	 * Every String field except user_id starts as an empty string, so readers get "" rather than
	 * null until a setter stores another value; user_id stays null until it is set.
	 */
	private String surplus_min_num = "";
	private String expire_time = "";
	private String user_id;
	private String vip = "";
	/**
	 * 优惠券地址
	 */
	private String coupon_url ="";
	/**
	 * 优惠券数量
	 */
	private String coupon_num = "";
	/**
	 * Starts as an empty list; setPrivileges stores the caller's list reference itself, so later
	 * changes to that list show through getPrivileges.
	 */
	private List<Privilege> privileges = new ArrayList<Privilege>();
	
	public String getCoupon_url() {
		return coupon_url;
	}

	public void setCoupon_url(String coupon_url) {
		this.coupon_url = coupon_url;
	}

	public String getCoupon_num() {
		return coupon_num;
	}

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public List<Privilege> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<Privilege> privileges) {
		this.privileges = privileges;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSurplus_min_num() {
		return surplus_min_num;
	}

	public void setSurplus_min_num(String surplus_min_num) {
		this.surplus_min_num = surplus_min_num;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getVip() {
		return vip;
	}
	
	public void setVip(String vip) {
		this.vip = vip;
	}
}
