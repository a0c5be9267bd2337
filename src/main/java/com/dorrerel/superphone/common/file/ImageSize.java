/*
 * A plain mutable holder whose fields callers may change after construction.
 */
package com.dorrerel.superphone.common.file;

/**
 * 图片(或屏幕)的宽高, 单位像素
 */
public class ImageSize {
	public int width;
	public int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
