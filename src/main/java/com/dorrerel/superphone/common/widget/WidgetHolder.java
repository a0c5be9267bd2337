/*
 * A plain holder that binds a widget's view with its parent container, extra data and checked
 * flag.
 */
package com.dorrerel.superphone.common.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * 部件绑定持有者
 * 
 */
class WidgetHolder {
	public View view; // 部件视图层
	public Object tag; // 可额外携带数据
	public ViewGroup parent; // 父容器View
	public boolean checked; // 部件是否被选中过
}
