/*
 * Serializable item of the privilege list with a remark, a name and a logo address, filled through
 * setters.
 */
package com.dorrerel.superphone.more.view.member.entity;

import java.io.Serializable;

/**
 * 会员特权列表项 (vip_privilege.php)
 */
public class Privilege implements Serializable {
	/**
	 * A fixed id keeps serialized items readable after the class changes.
	 */
	private static final long
	    serialVersionUID = 1L;

	/**
	 * 特权说明
	 */
	private String remark;
	/**
	 * 特权名称
	 */
	private String item_name;
	/**
	 * logo链接地址
	 */
	private String logo_url;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
}
