/*
 * Holds the mutable counters for one layout pass, item index, line index, line height and line
 * width, bound to a LineBreakLayout.
 */
package com.dorrerel.superphone.contacts.view.widget;

/**
 * LineBreakLayout
 * 
 * 类说明 : 计算元素排列的节点 ,包含计算排列的相关参数
 */
class LineBreakMeasure {
	LineBreakMeasure(LineBreakLayout o) {
		layout = o;
	}

	int itemIndex;
	int lineIndex;

	int lineHeight;
	int lineWidth;

	final LineBreakLayout layout;
}
