/*
 * Caches the views of one ContactForGroupAdapter row. They are filled once when the row is
 * inflated and read back from the view tag on reuse, so binding never repeats findViewById.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactForGroupViewHolder {
	// 联系人姓名显示的TextView
	public TextView nameView;

	// 联系人号码显示的TextView
	public TextView numberView;

	// 具体的字母标识显示的组件
	public TextView letterView;
	
	/**
	 * Wraps the letter header. The adapter hides this whole layout rather than only letterView.
	 */
	public LinearLayout layoutView;

	// “V” 标识显示
	public TextView showVView;

	public TextView searchPhoneView;// 检索累的电话

	
	// headpic
	public ImageView headPic;

	public CheckBox checkBox;// 选中的钩选框

	public LinearLayout allBox;// 整个item的点击区域

	public LinearLayout bottomLine;

	final ContactForGroupAdapter adapter;
	
	public ContactForGroupViewHolder (ContactForGroupAdapter adapter) { this.adapter = adapter; }
}
