/*
 * Click handler shared by chat rows that dispatches on the clicked view's id. For a voice bubble
 * it stops the previously playing animation, swaps icon and progress views, remembers the new pair
 * in the adapter and fires callback event 16 with the row position. For a picture it opens the
 * image from the local file when sent, or from a server URL otherwise. Both paths read the row
 * position from the view tag and ignore rows whose message is missing or in another state.
 */
package com.dorrerel.superphone.chat.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.contacts.view.activity.ShowImgActivity;

class ChatItemClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;

	ChatItemClickListener(MessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chating_item_sound_layout: {
					// The tag must be an Integer row position; any other tag type makes this cast
					// throw.
					int position = (Integer) v.getTag();
					MessageInfo messageInfo = (MessageInfo) adapter.getItem(position);
					if (messageInfo == null) {
						return ;
					}
					// Playback is offered only in states 1, 2, 4 and 6.
					if ((messageInfo.getState() == 1)
							|| (messageInfo.getState() == 2)
							|| (messageInfo.getState() == 4)
							|| (messageInfo.getState() == 6)) {
						// contentView and imageView hold the previously playing row's animation
						// and icon; they are reset before the new row starts.
						if ( adapter.contentView != null) {
							Drawable contentDrawable = adapter.contentView.getBackground();
							if (contentDrawable instanceof AnimationDrawable) {
								((AnimationDrawable) contentDrawable).stop();
							}
							adapter.contentView.setVisibility(View.INVISIBLE);
						}
						if ( adapter.imageView != null) {
							 adapter.imageView.setVisibility(View.VISIBLE);
						}
						adapter.stopIcon = (ImageView) v
								.findViewById(R.id.chating_item_sound_icon);
						adapter.animationView  = (View) v
								.findViewById(R.id.chating_item_progressbar);
						adapter.stopIcon.setVisibility(View.INVISIBLE);
						 adapter.animationView.setVisibility(View.VISIBLE);
						Drawable animationDrawable =  adapter.animationView.getBackground();
						if (animationDrawable instanceof AnimationDrawable) {
							((AnimationDrawable) animationDrawable).start();
						}
						// 播放声音
						adapter.contentView = adapter.animationView;
						adapter.imageView = adapter.stopIcon;
						adapter.callback.onEvent(16,
								v.getTag()); // 语音播放
					}
					break;
				}
		case R.id.chating_item_img_framelayout: {
					int position = (Integer) v.getTag();
					MessageInfo messageInfo = (MessageInfo) adapter.getItem(position);
					if (messageInfo == null) {
						return;
					}
					// Images open only in states 1, 4 and 6; unlike voice, state 2 is excluded.
					if (messageInfo.getState() == 1
							|| messageInfo.getState() == 4
							|| messageInfo.getState() == 6) {
						Intent intent = new Intent(adapter.context, ShowImgActivity.class);
						String imgUrl = null;
						if ("send".equals(messageInfo
								.getMsgSendType())) {
							imgUrl = "file://"+ messageInfo.getM_localFileName();
						} else {
							ServerApi serverApi = new ServerApi(adapter.context);
							imgUrl = serverApi.getMessageUrl(messageInfo.getBody());
						}
						IntentLauncher.openImage( adapter.context, imgUrl, -1L );
								
						
					}

					break;
				}
		default:
			break;
		}


	}
}
