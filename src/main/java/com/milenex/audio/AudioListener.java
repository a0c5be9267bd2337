/*
 * Callbacks from recorder and player threads; player status is 1 started, 2 ended, -1 failed.
 */
package com.milenex.audio;

public interface AudioListener {
	public void onRecordProgress(AudioRecorder recorder, long length);

	public void onRecordFinished(AudioRecorder recorder, boolean ok);

	public void onPlayStatus(AudioPlayer player, int status);
}
