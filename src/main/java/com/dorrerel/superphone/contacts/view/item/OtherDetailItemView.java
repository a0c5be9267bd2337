/*
 * Read-only contact-detail row with a label and a value, filled either from a ContactItemInfo or
 * from two strings. It finds its widgets by the email row's view ids inside its own layout.
 * getView must run first, because it inflates the layout once and finds the widgets the other
 * methods use.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

public class OtherDetailItemView extends BaseView {
	private TextView keyText;
	private TextView contentText;
	private TextView topLine;

	public OtherDetailItemView(Context context) {
		super(context);
	}

	public void setTopLineVisible(boolean isVisible) {
		if (isVisible) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}
	}

	public View getView() {
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_contactdetail_otheritem, null);
			keyText = (TextView) contentView
					.findViewById(R.id.control_look_email_key);
			contentText = (TextView) contentView
					.findViewById(R.id.control_look_email_content);
			topLine = (TextView) contentView.findViewById(R.id.top_line);
		}
		return contentView;
	}

	public void bind(ContactItemInfo info) {
		keyText.setText(info.keyName);
		contentText.setText(info.content);
	}

	/**
	 * For values that are not held in a ContactItemInfo: key fills the label and value fills the
	 * content text.
	 */
	public void bind(String key, String value) {
		keyText.setText(key);
		contentText.setText(value);
	}
}
