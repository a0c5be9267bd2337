/*
 * Serializable description of one rechargeable product: its identity, logo link, allowed payment
 * modes, name and sub-name with their display colours, hint text and colour, remark, price text
 * and remaining amount. Every field is a String, and its getter and setter store and return it
 * unchanged. Colours, amounts and pay modes therefore keep whatever text form they arrive in, and
 * any parsing is left to the code that reads them. No field has a default, so each getter returns
 * null until its setter has run.
 */
package com.dorrerel.superphone.more.view.member.entity;

import java.io.Serializable;

/**
 * 充值产品实体
 */
public class Product implements Serializable {
	private static final long
	    serialVersionUID = 1L;
	
	/**
	 * 产品ID
	 */
	private String product_id;
	/**
	 * logo链接地址
	 */
	private String logo_url;
	/**
	 * 支持支付方式
	 */
	private String allow_pay_modes;
	/**
	 * 产品名称
	 */
	private String product_name;
	/**
	 * 产品名称颜色
	 */
	private String product_name_color;
	/**
	 * 副产品名称
	 */
	private String sub_product_name;
	/**
	 * 副产品名称颜色
	 */
	private String sub_product_name_color;
	/**
	 * 产品提示语
	 */
	private String product_hint;
	/**
	 * 产品提示语颜色
	 */
	private String product_hint_color;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * Like the other fields this is plain text; the class does no arithmetic or formatting on it.
	 */
	private String price_text;
	/**
	 * 产品剩余量
	 */
	private String surplus_amount;
	
	/**
	 * Accessor names keep the snake_case of the fields, for example getProduct_id for product_id,
	 * so each property name matches its field exactly.
	 */
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	public String getAllow_pay_modes() {
		return allow_pay_modes;
	}
	public void setAllow_pay_modes(String allow_pay_modes) {
		this.allow_pay_modes = allow_pay_modes;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_name_color() {
		return product_name_color;
	}
	public void setProduct_name_color(String product_name_color) {
		this.product_name_color = product_name_color;
	}
	public String getSub_product_name() {
		return sub_product_name;
	}
	public void setSub_product_name(String sub_product_name) {
		this.sub_product_name = sub_product_name;
	}
	public String getSub_product_name_color() {
		return sub_product_name_color;
	}
	public void setSub_product_name_color(String sub_product_name_color) {
		this.sub_product_name_color = sub_product_name_color;
	}
	public String getProduct_hint() {
		return product_hint;
	}
	public void setProduct_hint(String product_hint) {
		this.product_hint = product_hint;
	}
	public String getProduct_hint_color() {
		return product_hint_color;
	}
	public void setProduct_hint_color(String product_hint_color) {
		this.product_hint_color = product_hint_color;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPrice_text() {
		return price_text;
	}
	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}
	public String getSurplus_amount() {
		return surplus_amount;
	}
	public void setSurplus_amount(String surplus_amount) {
		this.surplus_amount = surplus_amount;
	}


}
