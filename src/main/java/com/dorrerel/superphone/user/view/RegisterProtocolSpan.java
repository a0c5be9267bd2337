/*
 * Draws the protocol link text in green with no underline. Tapping it shows a toast with the
 * literal text "protocolClickableSpan".
 */
package com.dorrerel.superphone.user.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterProtocolSpan extends ClickableSpan {

	final RegisterActivity activity;

	RegisterProtocolSpan(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.rgb(11, 181, 94));
		ds.setUnderlineText(false);// 去掉下划线
	}

	@Override
	public void onClick(View widget) {
		activity.showCenterToast("protocolClickableSpan");
	}
}
