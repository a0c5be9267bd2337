/*
 * Lays children out left to right and wraps them onto a new row when they would reach the parent's
 * width. onMeasure works out each child's box and stores it in childRects, keyed by the child
 * view. onLayout then places every child that has a stored box, so layout depends on a measure
 * pass having run first.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class LineBreakLayout extends RelativeLayout {

	private Hashtable<View, LineBreakMeasure> childRects=new Hashtable<View, LineBreakMeasure>();
	
	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = this.getChildCount();
		for(int i=0; i<count;i++){
			View child = getChildAt(i);
			LineBreakMeasure rect = this.childRects.get(child);
			if(rect!=null){
				child.layout(rect.lineIndex, rect.itemIndex, rect.lineWidth, rect.lineHeight);
			}
		}
	}
	


	private int curLeft;
	private int curTop;
	private int curRight;
	private int curBottom;
	
	/**
	 * Adds up the measured widths of the itemIndexInLine children before itemIndex, plus 10 px for
	 * each; widths of 100 and 80 put the third child of a row at 100+10+80+10 = 200.
	 */
	public int computeLeft(int itemIndexInLine,int itemIndex){
		if(itemIndexInLine>0){
			View w = getChildAt(itemIndex-1);
			return (computeLeft(--itemIndexInLine,--itemIndex)+w.getMeasuredWidth()+10);
		}else{
			return 0;
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// RelativeLayout's own measure pass measures the children, and the getMeasuredWidth calls
		// below depend on that.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//得到父容器的宽度
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		//初始化直角坐标系坐标值
		curLeft = 0;
		curRight = 0;
		curTop = 0;
		curBottom = 0;
		
		int lastItemIndex = 0;
		int count = this.getChildCount();
		for(int i=0;i<count;i++){
			LineBreakMeasure rect = new LineBreakMeasure(this);
			View child = getChildAt(i);

			//计算左坐标，根据索引的偏移值进行计算
			curLeft = computeLeft(i-lastItemIndex, i);
			curRight = curLeft+child.getMeasuredWidth();
			if(curRight>=parentWidth){
				//换行
				curLeft = computeLeft(0, i);
				curRight = curLeft+child.getMeasuredWidth();
				// A wrap moves down by this child's height plus 15 px and restarts the row count
				// at i.
				curTop = curTop+getChildAt(i).getMeasuredHeight()+15;
				lastItemIndex = i;
			}
			curBottom = curTop+child.getMeasuredHeight();
			
			// The box is stored as left, top, right and bottom in these four fields, in that
			// order.
			rect.lineIndex=curLeft;
			rect.itemIndex=curTop;
			rect.lineWidth=curRight;
			rect.lineHeight = curBottom;
			
			this.childRects.put(child, rect);
		}
		
		this.setMeasuredDimension(parentWidth, curBottom);
	}



}
