package com.dorrerel.superphone.contacts.view.activity;

import android.media.MediaPlayer;

/**
 * Frees the player once the birthday music has played to the end.
 */
class BirthdayMusicCompletionListener implements MediaPlayer.OnCompletionListener {
	final MyBirthdayNotifyActivity activity;

	BirthdayMusicCompletionListener(MyBirthdayNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.releasePlayer();
	}
}
