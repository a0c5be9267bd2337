/*
 * Plain holder pairing a face name with an index; the constructor overwrites both field defaults.
 */
package com.dorrerel.superphone.chat.widget.gif;

public class FaceTag {

	/**
	 * 构造方法
	 * @param faceName
	 * @param faceIndex
	 */
	public FaceTag(String faceName, int faceIndex) {
		this.faceName = faceName;
		this.faceIndex = faceIndex;
	}
	
	public String faceName = "";
	public int faceIndex = 0;
	
}
