/*
 * Groups the state of one text shown with faces: its TextView, the spannable carrying the image
 * spans, the face spans to animate, and a stopped flag that makes the animation loop skip it.
 */
package com.dorrerel.superphone.chat.widget.face;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一段表情文本
 *
 */
public class FaceText {

	final FaceAnimator owner;
	long requestId;					//请求ID,唯一标识一次文本显示内容
	boolean stopped;				//是否停止显示了
	int faceCount;					//有表情的数目
	TextView textView;				//显示表情的View
	ArrayList<FaceSpan> faceSpans;	//有表情的规则记录
	SpannableStringBuilder spannable;//显示的文本内容
	
	protected FaceText(FaceAnimator owner){
		this.owner = owner;
		requestId = 0;
		stopped = false;
		faceCount = 0;
		textView = null;
		faceSpans = null;
		spannable = null;
	}
}//end class FaceText
