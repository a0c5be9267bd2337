package com.dorrerel.superphone.common.receiver;

/**
 * Phone call state shared by the call-back screen.
 */
public class PhoneReceiver {

	/**
	 * True while a call-back call the server accepted is under way. VoipBackDialTask sets it on
	 * success and VOIPBackDialActivity clears it when the screen closes.
	 */
	public static boolean callActive = false;

}
