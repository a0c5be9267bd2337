/*
 * Coordinates one recorder thread and one player thread for 8000 Hz mono 16-bit audio. Each start
 * swaps in a fresh instance and passes the shared listener on to it. Starting either one halts the
 * previous instance first, and the player's stream type comes from getAudioMode.
 */
package com.milenex.audio;

import android.os.Build;

//to encode G729,our frame is 160 samples,it has 20 ms at 8000 Hz,our channel is 1 ,format is PCM_16BIT
//so 1 frame has 160*2*1=320 bytes

public class AudioController {
	public static int recordBufferSize;
	final int encodedFrameSize = 20;
	/**
	 * 20 × 16 = 320 bytes, the PCM size of one 20-byte encoded frame.
	 */
	final int pcmFrameSize = encodedFrameSize * 16;

	public AudioListener listener;
	AudioRecorder recorder;
	AudioPlayer player;
	boolean enabled = true;

	public AudioController() {
		this.listener = null;
		this.recorder = null;
		this.player = null;
	}
	
	public void setEnabled(boolean f) {
		if (f) {
			this.enabled = f;
		}
	}

	public boolean startRecording() {
		synchronized (this) {
			if (this.recorder != null) {
				this.recorder.halt();
			}

			this.recorder = new AudioRecorder(this);
			this.recorder.prepare();
		}
		// The listener is set after prepare but before start, because run reads the listener from
		// its first step.
		this.recorder.listener = this.listener;
		this.recorder.start();
		return true;
	}

	public boolean stopRecording() {
		boolean f = true;
		if (this.recorder != null) {
			this.recorder.halt();
		} else {
			f = false;
		}
		return f;
	}

	public void playFile(String filePath) {
		playFile(filePath, true);
	}

	/**
	 * With async false the file plays on the caller's thread, and this returns only once playback
	 * has ended.
	 */
	public void playFile(String filePath, boolean async) {
		stopPlayer();
		this.player = createPlayer(filePath);
		if (async) {
			this.player.start();
		} else {
			this.player.playBlocking();
		}

		return;
	}

	AudioPlayer createPlayer(String filePath) {
		AudioPlayer player = new AudioPlayer(this);
		player.filePath = filePath;
		player.listener = this.listener;
		return player;
	}

	public boolean stopPlayer() {
		if (this.player != null) {
			AudioPlayer player = this.player;
			synchronized (player) {
				player.halt();
				this.player = null;
			}
		}
		return true;
	}

	// stream type used by the player's AudioTrack
	public int getAudioMode() {
		int mode = 0;
		if (Build.MODEL.equalsIgnoreCase("MB860")) {
			mode = 3;
		} else {
			mode = 0;
		}
		return mode;
	}
}
