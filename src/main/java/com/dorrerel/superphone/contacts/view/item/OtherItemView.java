/*
 * Read-only label-and-value row built from the same layout as OtherDetailItemView, but bound only
 * from two strings. getView inflates the layout once and caches its widgets, and setTopLineVisible
 * and bind depend on that having happened.
 */
package com.dorrerel.superphone.contacts.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseView;

public class OtherItemView extends BaseView {
    private TextView keyText;
    private TextView contentText;
    private TextView topLine;

    public OtherItemView(Context context) {
        super(context);
    }

    public View getView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_contactdetail_otheritem, null);
            keyText = (TextView) contentView
                    .findViewById(R.id.control_look_email_key);
            contentText = (TextView) contentView
                    .findViewById(R.id.control_look_email_content);
            topLine = (TextView) contentView.findViewById(R.id.top_line);
        }
        return contentView;
    }

    /**
     * GONE removes the divider from the layout entirely, so rows without it sit flush.
     */
    public void setTopLineVisible(boolean isVisible) {
        if (isVisible) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
    }

    /**
     * key fills the label and content fills the value text, with no lookup or formatting.
     */
    public void bind(String key, String content) {
        keyText.setText(key);
        contentText.setText(content);
    }
}
