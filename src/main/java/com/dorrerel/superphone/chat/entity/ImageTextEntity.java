/*
 * Holds one image-text message: the three strings are set once in the constructor and can only be
 * read back through the getters.
 */
package com.dorrerel.superphone.chat.entity;

/**
 * 图文消息: 标题, 图片地址, 点击后打开的地址
 */
public class ImageTextEntity {

	private String title;
	private String img_url;
	private String go_url;

	public ImageTextEntity(String title, String img_url, String go_url) {
		this.title = title;
		this.img_url = img_url;
		this.go_url = go_url;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getGo_url() {
		return go_url;
	}
}
