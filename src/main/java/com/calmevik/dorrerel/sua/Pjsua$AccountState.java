/*
 * Holds account state; both name fields start as empty strings rather than null.
 */
package com.calmevik.dorrerel.sua;

public class Pjsua$AccountState{
	public int accId;
	public String userName;
	public int registered;
	public int busy;
	public String domainName;
	public int processingCallId;

	public Pjsua$AccountState(Pjsua owner) {
		userName = "";
		domainName = "";
	}
}
