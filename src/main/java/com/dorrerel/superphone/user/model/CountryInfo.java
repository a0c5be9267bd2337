/*
 * Holds one country's name, dialing code and section letter.
 */
package com.dorrerel.superphone.user.model;

/**国家信息模块
 */
public class CountryInfo {
	public String name = null;
	public String code = null;
	public String letter = null;
}
