/*
 * Serializable product detail: a text, a price string and a list of coupons.
 */
package com.dorrerel.superphone.more.view.member.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情 (product_detail.php)
 */
public class PayProductDetail implements Serializable {
	/**
	 * A fixed id keeps serialized details readable after the class changes.
	 */
	private static final long
	    serialVersionUID = 1L;

	/**
	 * 权益介绍
	 */
	private String detail;
	/**
	 * 应付金额(已优惠)
	 */
	private String price;
	/**
	 * 优惠券
	 */
	public List<Coupon> coupons = new ArrayList<Coupon>();

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The list starts empty rather than null, and this returns that same list, so callers can add
	 * to it directly.
	 */
	public List<Coupon> getCoupons() {
		return coupons;
	}
}
