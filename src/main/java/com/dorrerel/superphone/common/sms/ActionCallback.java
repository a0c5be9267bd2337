package com.dorrerel.superphone.common.sms;

/**
 * 短信发送状态回调，由 SmsSendStatusReceiver 按发送结果调用。
 */
public interface ActionCallback {
	/** 发送成功 */
	void onSendSuccess();

	/** 发送失败 */
	void onSendFailure();

	/** 无线未开启，发送失败 */
	void onRadioOff();

	/** 没有 PDU，发送失败 */
	void onNullPdu();
}
