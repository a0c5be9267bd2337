/*
 * Plays a call notice sound by type, optionally looping, through the SipManager singleton's Pjsua
 * object.
 */
package com.dorrerel.superphone.common.util;

import com.milenex.audio.SipManager;

/**
 * 播放通话提示音。
 */
public class CallNoticePlayer {

	public static void playCallNotice(int type, boolean isLoop) {
		SipManager.getInstance().getPjsua().playCallNoticeSound(type, isLoop);
	}
}
