/*
 * Read-only contact-detail row that shows an email entry's label and address. getView inflates the
 * layout once and caches the widgets, so it must be called before setTopLineVisible or bind.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;
import com.dorrerel.superphone.contacts.entity.ContactItemInfo;

public class EmailItemView extends BaseView {
	private TextView keyText;
	private TextView contentText;
	private TextView topLine;

	public EmailItemView(Context context) {
		super(context);
	}

	public View getView() {
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_contactdetail_emailitem, null);
			keyText = (TextView) contentView
					.findViewById(R.id.control_look_email_key);
			contentText = (TextView) contentView
					.findViewById(R.id.control_look_email_content);
			topLine = (TextView) contentView.findViewById(R.id.top_line);
		}
		return contentView;
	}

	/**
	 * GONE is used rather than INVISIBLE, so a hidden divider takes no space.
	 */
	public void setTopLineVisible(boolean isVisible) {
		if (isVisible) {
			topLine.setVisibility(View.VISIBLE);
		} else {
			topLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows info.keyName and info.content as stored, with no type lookup.
	 */
	public void bind(ContactItemInfo info) {
		keyText.setText(info.keyName);
		contentText.setText(info.content);
	}
}
