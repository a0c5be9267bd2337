/*
 * Holds one face occurrence: its resource, its start and end in the text, and the animation
 * drawable and current frame that FaceAnimator advances.
 */
package com.dorrerel.superphone.chat.widget.face;

import android.graphics.drawable.AnimationDrawable;

/**
 * 表情规则项
 *
 */
public class FaceSpan {

	public int resId = 0;
	public int start;	//占位符位置
	public int end;
	AnimationDrawable drawable = null;
	public String faceCode;
	protected byte frameIndex = 0;
	protected FaceSpan(){
	
	}
	
}//end class FaceSpan
