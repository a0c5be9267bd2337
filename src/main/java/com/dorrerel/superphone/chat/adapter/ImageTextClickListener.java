/*
 * Click handler for an image-text message: it first offers the entity's go_url to
 * LinkClickSpan.handleUrl and, only when that returns false, opens a web view at that URL titled
 * with the entity's title.
 */
package com.dorrerel.superphone.chat.adapter;

import android.content.Context;
import android.view.View;

import com.dorrerel.superphone.chat.entity.ImageTextEntity;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.util.LinkClickSpan;

class ImageTextClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;
	final ImageTextEntity entity;

	ImageTextClickListener(MessageListAdapter adapter, ImageTextEntity entity){
		this.adapter = adapter;
		this.entity =entity;
	}

	@Override
	public void onClick(View v) {
		if(!LinkClickSpan.handleUrl(entity.getGo_url())){
			IntentLauncher.openWebView((Context) adapter.context, entity.getTitle(), entity.getGo_url());
		}
	}
}
