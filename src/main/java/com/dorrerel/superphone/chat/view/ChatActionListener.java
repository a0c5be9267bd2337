/*
 * Routes numbered chat events to the activity: 15 opens the item menu, 16 plays a voice message,
 * 17 stops playback. The four-argument onEvent ignores its arguments.
 */
package com.dorrerel.superphone.chat.view;

import com.dorrerel.superphone.chat.entity.MessageInfo;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.util.StringUtils;

class ChatActionListener implements EventCallback {
	private final ViewChatingActivity activity;

	ChatActionListener(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(int event, Object param) {
		switch (event) {
		case 15: {
			activity.showItemMenu((Integer) param);
			break;
		}
		case 16: {
			if (activity.adapter != null && activity.voiceRecorder != null) {
				// param is the list position; the player is stopped before each play so only one
				// clip sounds, and nothing plays without a local file name.
				MessageInfo msg = (MessageInfo) activity.adapter.getItem((Integer) param);
				activity.voiceRecorder.stopPlayer();
				if (msg != null && !StringUtils.isEmpty(msg.getM_localFileName())) {
					activity.voiceRecorder.playFile(msg.getM_localFileName());
				}
			}
			break;
		}
		case 17: {
			// Stops only when a clip is flagged as playing, and clears that flag.
			if (activity.voiceRecorder != null && activity.isPlayingVoice) {
				activity.voiceRecorder.stopPlayer();
				activity.isOtherAppOnTop();
				activity.isPlayingVoice = false;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onEvent(int action, Object arg1, Object arg2, Object arg3) {
	}
}
