package com.dorrerel.superphone.more.view.member.encoding.base64;

/**
 * Result string of the Alipay SDK's PayTask.pay, such as
 * "resultStatus={9000};memo={...};result={...}". Only resultStatus is kept: "9000" is a finished
 * payment, anything else (6001 cancelled, 4000 failed, ...) is not.
 */
public class AlipayResult {
	public String resultStatus;

	public AlipayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		String prefix = "resultStatus={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return;
		}
		start += prefix.length();
		int end = rawResult.indexOf('}', start);
		if (end < 0) {
			return;
		}
		resultStatus = rawResult.substring(start, end);
	}
}
