/*
 * Serializable coupon holding only an id and an image address, both filled by setters.
 */
package com.dorrerel.superphone.more.view.member.entity;

import java.io.Serializable;

/**
 * 优惠券 (product_detail.php)
 */
public class Coupon implements Serializable {
	/**
	 * A fixed id keeps serialized coupons readable after the class changes.
	 */
	private static final long
	    serialVersionUID = 1L;

	/**
	 * 优惠券ID
	 */
	private String id;
	/**
	 * 优惠券图片地址
	 */
	private String log_url;

	public void setId(String id) {
		this.id = id;
	}

	public String getLog_url() {
		return log_url;
	}

	public void setLog_url(String log_url) {
		this.log_url = log_url;
	}
}
