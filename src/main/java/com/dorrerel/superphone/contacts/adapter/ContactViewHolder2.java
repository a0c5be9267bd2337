/*
 * Caches the views of one ContactListAdapter row. They are found once when the row is inflated,
 * kept in the view tag, and reused for every later bind of that recycled row.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactViewHolder2 {

	// 联系人姓名显示的TextView
	public TextView nameView;

	// 联系人号码显示的TextView
	public TextView numberView;

	// 具体的字母标识显示的组件
	public TextView letterView;

	// “V” 标识显示
	public TextView showVView;

	public TextView searchPhoneView;// 检索累的电话

	// headpic
	public ImageView headPic;

	public CheckBox checkBox;// 选中的钩选框

	public LinearLayout allBox;// 整个item的点击区域

	public LinearLayout bottomLine;

	final ContactListAdapter adapter;
	
	public ContactViewHolder2 (ContactListAdapter adapter) { this.adapter = adapter; }

}
