/*
 * A thread whose only work is to set done to true when it runs.
 */
package com.dorrerel.superphone.common.util;

public class DoneFlagThread extends Thread {

	public boolean done = false;
	
	@Override
	public void run() {
		done = true;
	}
}
