/*
 * Checks a number against DialUtil's emergency list; null is never special.
 */
package com.dorrerel.superphone.common.util;

/**
 * 号码判断
 */
public class PhoneUtils {

	/**
	 * 特殊号码(紧急电话等, 由系统拨号盘拨出, 不走免费通话)
	 */
	public static boolean isSpecialNumber(String phone) {
		return phone != null && DialUtil.emergencyNumbers.contains(phone);
	}
}
