/*
 * Serializable holder pairing a city name with a count of numbers, both starting empty or zero.
 */
package com.dorrerel.superphone.contacts.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 城市名称
	public String cityName = "";
	// 包含多少个号码
	public int includeNumber = 0;

}
