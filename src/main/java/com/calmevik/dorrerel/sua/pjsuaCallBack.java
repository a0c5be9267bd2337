/*
 * Receives engine notifications, among them registration status, call states, incoming calls,
 * messages, logs and per-call network rates. Pjsua keeps the implementation in its cb field, which
 * Init sets, and every method reports its outcome as a boolean.
 */
package com.calmevik.dorrerel.sua;

public interface pjsuaCallBack {

	public boolean onRegisterStateNotify(int statusCode);

	public boolean onTalkingID(String sid);
	public boolean onCallStateNotify(int callState, String msgData);
	public boolean onLog(int i, String msgData);
	public boolean onIncomingCallNotify(String callId, String dest, String src, String strXml, String dispName);
	public boolean onNetStateReportDuringCall(int netState);
	public boolean onMessageRecieved(String from, String to, String contact, String data);
	public boolean onMessageStatus(String callId, String to, String body, int status, int code);
	public boolean onMakecallReturn(int status);
	public boolean onCallBpsNotify(float fBps);
	public boolean onCallNetworkDataSendAndReceive(int dataSendLengthPerSecond, int dataReceiveLengthPerSecond);
}
