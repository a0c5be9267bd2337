/*
 * Inflates a key/content row layout on first request and shows a pair of strings in it.
 * getContentView must run before showEntry, because the TextView fields are assigned only during
 * that first inflation. Later calls return the cached view.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;

public class SecretaryDetailItemView extends BaseView {
	
	private TextView keyText ;
	private TextView contentText;
	private TextView divider ;

	public SecretaryDetailItemView(Context context) {
		super(context);
	}

	public View getContentView() {
		if (contentView == null) {
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied until a container adds it.
			contentView = LayoutInflater.from(context).inflate(R.layout.secretary_detail_otheritem, null);
			keyText = (TextView) contentView.findViewById(R.id.control_look_email_key);
			contentText =  (TextView) contentView.findViewById(R.id.control_look_email_content);
			divider =  (TextView) contentView.findViewById(R.id.top_line);
		}
		return contentView;
	}

	public void showEntry(String key, String content){
		// Throws if getContentView has not run yet, since keyText is still null.
		keyText.setText(key);
		contentText.setText(content);
	}
	
}
