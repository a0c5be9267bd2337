/*
 * Bridges audio player and recorder callbacks to the chat activity by posting numbered messages to
 * its uiHandler, which does the UI work; each post is skipped while the handler is null. It also
 * stores the finished recorder in voiceSendHelper and sets playStarted when playback begins.
 */
package com.dorrerel.superphone.chat.view;

import android.os.Message;

import com.milenex.audio.AudioListener;
import com.milenex.audio.AudioPlayer;
import com.milenex.audio.AudioRecorder;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.ResourceUtils;

class VoiceRecordListener implements AudioListener {
	final ViewChatingActivity activity;

	VoiceRecordListener(ViewChatingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayStatus(AudioPlayer audioplayer, int state) {
		Message msg;
		// States -1 and 2 share code 25 with the state in arg1; state 1 posts 26; other states are
		// ignored.
		switch (state) {
		case -1:
		case 2:
			msg = new Message();
			msg.what = 25;
			msg.arg1 = state;

			if (activity.uiHandler != null)
				activity.uiHandler.sendMessage(msg);
			break;
		case 1:
			activity.playStarted = true;
			if (activity.uiHandler != null)
				activity.uiHandler.sendEmptyMessage(26);
			break;
		}
	}

	@Override
	public void onRecordFinished(AudioRecorder audiorecorder, boolean recordGood) {
		Message msg;
		activity.voiceSendHelper = audiorecorder;
		if (recordGood) {
			long recordSize = activity.voiceSendHelper.getByteCount();
			// Recordings of 1000 bytes or less get code 8 with the first notice text; failed
			// recordings get code 8 with the second.
			if (recordSize > 1000L) {
				Object[] audioFile = new Object[] {
						activity.voiceSendHelper.getRecordPath(), recordSize };
				if (activity.uiHandler != null) {
					// Code 12 carrying path and size is queued before code 14, so the handler
					// receives them in that order.
					activity.uiHandler.sendMessage(activity.uiHandler
							.obtainMessage(12, audioFile));
					activity.uiHandler.sendMessage(activity.uiHandler
							.obtainMessage(14, "LOADING"));
				}

			} else {
				msg = new Message();
				msg.what = 8;
				msg.obj = ResourceUtils
						.getStringSafe(R.string.chating_recording_text1);
				if (activity.uiHandler != null) {
					activity.uiHandler.sendMessage(msg);
				}
			}
		} else {
			msg = new Message();
			msg.what = 8;
			msg.obj = ResourceUtils
					.getStringSafe(R.string.chating_recording_text2);
			if (activity.uiHandler != null) {
				activity.uiHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public void onRecordProgress(AudioRecorder audiorecorder, long recordTime) {
		if (activity.radioTimeText == null)
			return;

		// Milliseconds are truncated to whole seconds, so 52999 ms counts as second 52.
		int time = (int) (recordTime / 1000L);
		if (activity.uiHandler != null) {
			activity.uiHandler
					.sendMessage(activity.uiHandler.obtainMessage(6,
							activity.formatDuration(time)));
			// The elapsed-time text goes out on every callback. Then second 1 posts 13; second 15
			// with pendingState 1 posts nothing more; seconds 52 to 59 post 15 with the second;
			// second 60 posts 16. Every callback that falls in a matching second posts again.
			if (time == 1) {
				activity.uiHandler.sendMessage(activity.uiHandler
						.obtainMessage(13, Boolean.valueOf(true)));
			} else if ((activity.pendingState == 1) && (time == 15)) {
			} else if ((time >= 52) && (time < 60)) {
				activity.uiHandler.sendMessage(activity.uiHandler
						.obtainMessage(15, Integer.valueOf(time)));
			} else if (time == 60)
				activity.uiHandler.sendMessage(activity.uiHandler
						.obtainMessage(16, Boolean.valueOf(false)));
		}
	}
}
