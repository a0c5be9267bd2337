package com.calmevik.dorrerel.sua;

import android.content.Context;
import android.media.AudioManager;

import com.milenex.entity.AudioConfig;

/**
 * Audio side of the engine: holds the device's audio config (filled by SipManager from the voice
 * adapter) and routes speaker or earpiece through the system AudioManager.
 */
public class MyAudioMng {

	/** 音频配置参数, read by Pjsua for sound, record and play parameters */
	public static AudioConfig audioConfig = new AudioConfig();

	/** Set by Init; the calling screens adjust the call volume through it. */
	public static AudioManager m_am = null;

	private static boolean speakerOn = false;

	public static void Init(Context context) {
		m_am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Puts the system in the call mode configured for the speaker or the earpiece, then switches
	 * the speakerphone.
	 */
	public static void setSpeakerOn(boolean on) {
		speakerOn = on;
		m_am.setMode(on ? audioConfig.getSpeakAudioModeConfType()
				: audioConfig.getInsideAudioModeConfType());
		m_am.setSpeakerphoneOn(on);
	}

	/**
	 * The record source (MediaRecorder.AudioSource) configured for the current route.
	 */
	public static int getRecordSource() {
		return speakerOn ? audioConfig.getSpeakAudioRoute() : audioConfig.getInsideAudioRoute();
	}
}
