/*
 * One decoded GIF frame: its bitmap, its display delay, and a link to the frame that follows.
 */
package com.dorrerel.superphone.chat.widget.gif;

import android.graphics.Bitmap;

/**
 * GIF播放帧链表
 *
 */
public class GifFrame {

	public Bitmap bitmap; 	// 帧图像
	public int delay; 		// 帧显示时间
	public GifFrame next = null; // 下一帧
	
	public GifFrame(Bitmap im, int del) {
		bitmap = im;
		delay = del;
	}
	
}
